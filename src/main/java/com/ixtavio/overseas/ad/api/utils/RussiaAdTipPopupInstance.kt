/*
 * Shows a RussiaAdTipPopupWindow on a live Activity. It takes the Activity from the given context,
 * else from the anchor view's context, else from the top of ActivityStackHelper. Every failure
 * ends in a log entry and never in an exception.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.widget.RussiaAdTipPopupWindow

object RussiaAdTipPopupInstance {
    const val TAG = "RussiaAdTipDialog"

    // 扩展函数：从上下文树向上溯源找到 Activity
    private fun Context.activityFromContext(): Activity? {
        var ctx: Context? = this
        // Follows baseContext links until it reaches a context that is not a wrapper; an
        // Application context ends at its base and yields null.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    fun showRussiaAdTipDialog(context: Context?, anchorView: View?, erid: String?, link: String?, dialogLocationTag: Int) {
        try {
            val safeContext = context?.activityFromContext() ?: anchorView?.context?.activityFromContext() ?: ActivityStackHelper.getTopActivity()
            // 统一构造悬浮提示，位置由掉本方法即可控制
            val topActivity = ActivityStackHelper.getTopActivity()
            AdLogUtils.d(TAG, "RussiaAdTipDialog context：$context  getTopActivity：  $topActivity")
            // A finishing or destroyed Activity is skipped, so no popup is attached to it.
            if (safeContext == null || safeContext.isFinishing || safeContext.isDestroyed) return
            // A null anchorView, erid or link throws at !! and lands in the catch below, so no
            // popup appears.
            RussiaAdTipPopupWindow(
                activity = safeContext,
                anchorView = anchorView!!,
                erid = erid!!,
                link = link!!
            ,dialogLocationTag = dialogLocationTag).apply {
                show()
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }
}
