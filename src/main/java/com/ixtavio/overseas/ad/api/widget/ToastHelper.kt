/*
 * Shows a short toast that uses a custom inflated layout carrying the message, centred
 * horizontally near the bottom of the screen.
 */
package com.ixtavio.overseas.ad.api.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.cmn.base.R

object ToastHelper {
    private const val GRAVITY = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM


    fun show(context: Context, message: String) {
        val toast = Toast(context).apply {
            // Raised 88 dp above the bottom edge, converted to pixels for the current display.
            setGravity(GRAVITY, 0, WinMgrTool.dip2px(context, 88f))
            duration = Toast.LENGTH_SHORT
        }
        // Inflated without a parent; the message goes into its tvToast text view, which must exist
        // in the layout.
        val layout = LayoutInflater.from(context).inflate(R.layout.toast_ad_feedback, null) as LinearLayout
        layout.findViewById<TextView>(R.id.tvToast)!!.text = message
        toast.view = layout
        toast.show()
    }
}
