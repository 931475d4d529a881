package com.ixtavio.overseas.ad.api.widget

import android.app.AlertDialog
import android.content.Context
import com.ixtavio.overseas.ad.api.FeedbackReason
import com.ixtavio.overseas.ad.cmn.base.R

/**
 * Asks why the user closes an ad. Picking a reason closes the ad with that reason's code and
 * thanks the user; cancelling keeps the ad.
 */
class AdFeedbackDialog(private val context: Context, private val listener: FeedbackListener) {

    fun interface FeedbackListener {
        fun onAdFeedbackClose(which: Int)
    }

    fun show() {
        val labels = REASONS.map { context.getString(it.second) }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(R.string.ad_feedback_title)
            .setItems(labels) { dialog, which ->
                dialog.dismiss()
                listener.onAdFeedbackClose(REASONS[which].first.i)
                ToastHelper.show(context, context.getString(R.string.ad_feedback_thanks))
            }
            .show()
    }

    private companion object {
        val REASONS = listOf(
            FeedbackReason.SEEN_MANY_TIMES to R.string.ad_feedback_seen_many_times,
            FeedbackReason.INAPPROPRIATE to R.string.ad_feedback_inappropriate,
            FeedbackReason.NOT_INTERESTED to R.string.ad_feedback_not_interested,
            FeedbackReason.COVERED to R.string.ad_feedback_covered
        )
    }
}
