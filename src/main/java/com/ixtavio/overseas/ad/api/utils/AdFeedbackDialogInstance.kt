package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.widget.AdFeedbackDialog

/**
 * Shows the close-feedback dialog of a template ad. A dialog needs an activity, so a context that
 * is none shows it over the activity on top.
 */
object AdFeedbackDialogInstance {
    private const val TAG = "AdFeedbackDialogInstance"

    @JvmStatic
    @JvmOverloads
    fun showAdFeedbackDialog(
        context: Context?, listener: AdFeedbackDialog.FeedbackListener, attributes: TemplateAdViewAttributes? = null
    ) {
        try {
            val activity = context as? Activity ?: ActivityStackHelper.getTopActivity()
            if (activity == null || activity.isFinishing) {
                AdLogUtils.w(TAG, "showAdFeedbackDialog: no activity, scene:${attributes?.scene}")
                return
            }
            AdFeedbackDialog(activity, listener).show()
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "showAdFeedbackDialog.err", e)
        }
    }
}
