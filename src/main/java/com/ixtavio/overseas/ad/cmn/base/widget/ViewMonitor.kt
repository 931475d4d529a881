/*
 * Polls an ad view every 500 ms on the given Handler to decide when it counts as exposed and when
 * it is covered. onAttach or onFocus(true) starts the polling chain, and onDetach, onDestroy or
 * onFocus(false) cancel it. Only one check is ever pending, because each schedule removes the
 * previous one first. The runnable keeps visible time and the expose flag between runs and across
 * detach and reattach. It reports cover changes and one onExpose per uncovered run to the
 * listener, using thresholds from the position's strategy data or the defaults of 1000 ms and 50
 * percent.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.os.Handler
import android.view.View
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.ViewUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.lang.ref.WeakReference

class ViewMonitor(private val mPosId: String, private val needCheckAdViewCover: Boolean,
                  private val mHandler: Handler, private val mMonitorListener: IViewMonitorListener) {
    /**
     * Held weakly so the monitor does not keep the view alive; a null or cleared reference ends
     * the polling chain at its next run.
     */
    private var viewRef: WeakReference<View>? = null
    private val TAG = "OVERSEAS_AD:AD_EXPOSE:ViewMonitor"
    private var mCoverStatus = ViewCoverStatus()
    private var mExposeDuration = 1000L
    private var mExposeAreaPercent = 50
    /**
     * Uncovered time in ms, grown by 500 per poll until exposure and reset to 0 whenever the view
     * is seen covered.
     */
    private var mVisibleTime = 0L
    /**
     * Set once onExpose fires, so it fires at most once until a covered check clears it.
     */
    private var mIsExpose = false
    private val mCheckVisibleRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Returning here skips the repost at the end, so the chain ends until it is
                // scheduled again.
                if (viewRef == null) {
                    return
                }
                val view = viewRef?.get()
                if (view == null) {
                    AdLogUtils.e(
                        TAG,
                        "mCheckVisibleRunnable run: posId:$mPosId view is null!!!!"
                    )
                    return
                }
                val isAttached = view.isAttachedToWindow
                val isViewCovered = ViewUtils.isViewCovered(
                    view,
                    mExposeAreaPercent,
                    needCheckAdViewCover
                )
                AdLogUtils.i(
                    TAG,
                    "mCheckVisibleRunnable run: posId:$mPosId view is not null , attachedToWindow:$isAttached viewCovered:$isViewCovered"
                )
                // A covered check restarts the exposure count, e.g. 500 ms visible and then
                // covered goes back to 0 and needs a full duration again.
                if (isAttached && isViewCovered) {
                    mVisibleTime = 0
                    mIsExpose = false
                    mCoverStatus.cover()
                    // The listener is called only when mCoverStatus reports isCoverStatusChanged
                    // after this update, not on every poll.
                    if (mCoverStatus.isCoverStatusChanged) {
                        mMonitorListener.isViewCover(true)
                    }
                    AdLogUtils.d(
                        TAG,
                        "posId:$mPosId isViewCovered = true  exposeAreaPercent:$mExposeAreaPercent exposeDuration:$mExposeDuration isExpose:$mIsExpose mVisibleTime:$mVisibleTime"
                    )
                } else {
                    if (!mIsExpose) {
                        // Time stops growing after exposure, so mVisibleTime stays at the value
                        // that triggered it.
                        mVisibleTime += 500
                    }
                    mCoverStatus.visible()
                    if (mCoverStatus.isCoverStatusChanged) {
                        mMonitorListener.isViewCover(false)
                    }
                    AdLogUtils.d(
                        TAG,
                        "posId:$mPosId isViewCovered = false  exposeAreaPercent:$mExposeAreaPercent exposeDuration:$mExposeDuration isExpose:$mIsExpose mVisibleTime:$mVisibleTime"
                    )
                }
                // With the default 1000 ms, the first check at 500 ms gives 500 and the second at
                // 1000 ms gives 1000 >= 1000, so onExpose fires on the second uncovered check; a
                // duration of 500 or less fires on the first.
                if (!mIsExpose && mVisibleTime >= mExposeDuration) {
                    mMonitorListener.onExpose()
                    mIsExpose = true
                    AdLogUtils.d(
                        TAG,
                        "posId:$mPosId   mMonitorListener.onExpose()"
                    )
                }
                // Reposts itself to keep polling; a throw above skips this, so polling stops until
                // onAttach or onFocus schedules again.
                mHandler.postDelayed(this, 500)
            } catch (t: Throwable) {
                AdLogUtils.e(TAG, t)
            }
        }
    }
    init {
        mCoverStatus = ViewCoverStatus()
        val posIdInfoData = AdStrategyDelegate.getPosIdInfoData(mPosId)
        if (posIdInfoData != null) {
            // Overrides apply only when exposeSwitch is 1; the percent is clamped to 0..100 (130
            // becomes 100, -5 becomes 0), while the duration is taken as given.
            if (posIdInfoData.exposeSwitch == 1) {
                mExposeDuration = posIdInfoData.exposeDuration.toLong()
                var exposeAreaPercent = posIdInfoData.exposeAreaPercent
                if (exposeAreaPercent < 0) {
                    exposeAreaPercent = 0
                }
                if (exposeAreaPercent > 100) {
                    exposeAreaPercent = 100
                }
                mExposeAreaPercent = exposeAreaPercent
            }
        }
    }

    private fun scheduleCheckVisibleTask(isSchedule: Boolean) {
        AdLogUtils.d(
            TAG,
            "scheduleCheckVisibleTask ===> posId:" + mPosId + " needCheckAdViewCoverInsert:" + needCheckAdViewCover + " isSchedule:" + isSchedule
        )
        // Removing first keeps a single pending chain even on repeated calls; with false, this
        // alone stops polling.
        mHandler.removeCallbacks(mCheckVisibleRunnable)
        if (isSchedule) {
            // The first check runs 500 ms later, not immediately.
            mHandler.postDelayed(mCheckVisibleRunnable, 500)
        }
    }

    fun onAttach(view: View) {
        AdLogUtils.d(TAG, "onAttach ===> posId:$mPosId ")
        // Replaces any earlier view; the counters are not reset, so time already counted carries
        // over.
        viewRef = WeakReference(view)
        scheduleCheckVisibleTask(true)
    }

    fun onDestroy() {
        AdLogUtils.d(TAG, "onDestroy ===> posId:$mPosId ")
        // Stops polling before dropping the view, the same steps as onDetach.
        scheduleCheckVisibleTask(false)
        viewRef?.run {
            clear()
            viewRef = null
        }
    }

    fun onDetach() {
        AdLogUtils.d(TAG, "onDetach ===> posId:$mPosId ")
        scheduleCheckVisibleTask(false)
        viewRef?.run {
            clear()
            viewRef = null
        }
    }

    fun onFocus(isFocus: Boolean) {
        val view = viewRef?.get()
        AdLogUtils.d(
            TAG,
            "onFocus ===> posId:$mPosId isFocus:$isFocus isAttachedToWindow:${view?.isAttachedToWindow}"
        )
        // Polling runs only while a live view is attached and focused; any other case cancels the
        // pending check.
        scheduleCheckVisibleTask(view != null && isFocus && view.isAttachedToWindow)
    }

    companion object
}
