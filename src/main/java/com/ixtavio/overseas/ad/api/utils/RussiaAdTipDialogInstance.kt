/*
 * Shows a RussiaAdTipDialog over the given Activity, or over ActivityStackHelper's top Activity
 * when the context is not an Activity. Targets that are finishing or destroyed are skipped. Any
 * exception, including one from a null root, title or content, is logged and swallowed.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.widget.RussiaAdTipDialog

object RussiaAdTipDialogInstance {

    const val TAG = "RussiaAdTipDialog"

    fun showRussiaAdTipDialog(context: Context?, root: View?, title: String?, content: String?, type: Int) {
        try {
            val target = (context as? Activity) ?: ActivityStackHelper.getTopActivity()
            // Fetched only for the log line that follows.
            val activity = ActivityStackHelper.getTopActivity()
            AdLogUtils.d(TAG, "RussiaAdTipDialog context：$context  getTopActivity：  $activity")
            if (target == null || target.isFinishing || target.isDestroyed) {
                return
            }
            val dialog = RussiaAdTipDialog(target, root!!, title!!, content!!, type)
            dialog.measureHeight()
            dialog.show()
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }
}
