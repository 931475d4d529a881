/*
 * Resends stored track links that failed earlier and updates the retry store with the outcome.
 * updateRetryTrackLink refuses to start while RetryTrackLinkManager.isUploading is set or while
 * the configured interval since lastUploaderTime has not passed. Otherwise it takes a copy of the
 * stored records, keeps those that are unexpired, retry-enabled and have retries left, and reports
 * each one. Every report gets a ReportCallback sharing one AtomicInteger, and the callback that
 * brings it to the batch size clears isUploading, so the flag stays set until all callbacks of the
 * batch have arrived.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IReportErrorCallback

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class RetryDataUploader {
    private val trackLinkManager  = RetryTrackLinkManager
    fun updateRetryTrackLink() {
        AdLogUtils.d(TAG, "updateRetryTrackLink ===> ")
        val forbiddenByInTimeInterval =
            isWithinUploadInterval()
        // Either guard stops the run without touching the flag or the timestamp.
        if (trackLinkManager.isUploading || forbiddenByInTimeInterval) {
            AdLogUtils.w(
                TAG, "updateRetryTrackLink ===> return !! "
                        + "isUploading:" + trackLinkManager.isUploading + " forbiddenByInTimeInterval:" + forbiddenByInTimeInterval + " "
            )
            return
        }
        trackLinkManager.isUploading = true
        // The timestamp is set before filtering, so a run that finds nothing to send still starts
        // a new interval.
        trackLinkManager.lastUploaderTime = System.currentTimeMillis()
        // Works on a copy of the stored list; records are removed from the manager only through
        // the manager's own methods.
        val validList = filterValidRetryData(trackLinkManager.getRetryListCopy().toMutableList())
        if (validList.isEmpty()) {
            // isUploading is cleared here because no callback will run to clear it on this path.
            removeInvalidRetryData(validList)
            trackLinkManager.isUploading = false
            AdLogUtils.w(TAG, "updateRetryTrackLink ===> return !! validList.isEmpty()")
            return
        }
        // Called only for a non-empty batch, before any report is sent.
        trackLinkManager.retryListEachDecrement()
        // Shared by every callback of this batch. It counts callbacks received, not successful
        // reports.
        val successCount = AtomicInteger(0)
        val totalCount = validList.size
        AdLogUtils.d(TAG, "updateRetryTrackLink ===> totalCount=$totalCount")
        for (retryTrackData in validList) {
            val eventType = toEventTypeName(retryTrackData.linkType)
            MonitorReportUtils.reportTrack(
                eventType,
                true,
                retryTrackData.getEventUrlList(),
                retryTrackData.clickArea,
                retryTrackData.evtType,
                retryTrackData.monitorEvent,
                ReportCallback(retryTrackData, this, successCount, totalCount)
            )
        }
    }

    /**
     * 上报回调
     */
    internal class ReportCallback(
        private val retryTrackData: RetryTrackData,
        private val trackLinkUploader: RetryDataUploader,
        private val successCount: AtomicInteger,
        private val totalCount: Int
    ) :
        IReportErrorCallback {
        /**
         * A record leaves the disk store when all its links succeeded or when its retryCount is 0;
         * otherwise it stays for a later run.
         */
        override fun onReportErrorCallback(linkInfos: MutableList<Pair<String, Int>>?) {
            val retryTrackLinks = FormatTrackLinksUtils.toRetryTrackLinks(linkInfos)
            val failList = FormatTrackLinksUtils.filterFailedLinks(retryTrackLinks)
            if(failList.isNullOrEmpty()){
                trackLinkUploader.trackLinkManager.removeRetryDataToDisk(retryTrackData)
            }else if(retryTrackData.retryCount == 0) {
                trackLinkUploader.trackLinkManager.removeRetryDataToDisk(retryTrackData)
            }
            if(retryTrackData.metricSwitch) {
                // With metricSwitch on, linkBean is replaced by every link of this attempt,
                // successes included, before the result is reported.
                retryTrackData.linkBean.clear()
                retryTrackLinks?.let {
                    retryTrackData.linkBean.addAll(it)
                }
                val context = ContextHelper.getAppContext()!!
                MixReportUtils.reportTrackLinkUpdateResult(context, retryTrackData)
            }
            // This runs on every callback, so with 3 records the third callback to arrive releases
            // the uploader, whatever the outcomes.
            if (successCount.incrementAndGet() == totalCount) {
                trackLinkUploader.trackLinkManager.isUploading = false
            }
        }
    }

    /**
     * Link types other than 1, 2 and 3 map to an empty event name.
     */
    private fun toEventTypeName(linkType: Int): String {
       return when (linkType){
            1 -> "mix_fr_expose"
            2 -> "mix_fr_click"
            3 -> "mix_fr_down"
            else -> ""
        }
    }

    private fun filterValidRetryData(retryList: MutableList<RetryTrackData>): MutableList<RetryTrackData> {
        val currentTime = System.currentTimeMillis()
        if(AdLogUtils.isAdLogOpen()){
            val date = Date(currentTime)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            AdLogUtils.i("RetryDataUploader", "filterValid currentTime -->" + sdf.format(date))
        }
        val result: MutableList<RetryTrackData> = ArrayList()
        for(validItem in retryList){
            // Age is compared in milliseconds. A validMinutes of 30 allows 1,800,000 ms, so a
            // record that failed 10 minutes (600,000 ms) ago is kept.
            val isWithinExpiry = currentTime - validItem.reportFailTime < validItem.validMinutes * 60 * 1000
            val isRetryAllowed =  validItem.needRetry
            // A record is kept only if all three checks pass, so a retryCount of 0 drops it.
            val isWithinRetryLimit = validItem.retryCount>0
            AdLogUtils.d(TAG, "filterValidRetryData -->posId=${validItem.posId} isWithinExpiry=$isWithinExpiry isRetryAllowed=$isRetryAllowed isWithinRetryLimit=$isWithinRetryLimit")
            if(isWithinExpiry && isRetryAllowed && isWithinRetryLimit){
                result.add(validItem)
            }
        }
        // The summary of input and result is logged through delayAsyncLog rather than inline.
        AdLogUtils.delayAsyncLog {
            AdLogUtils.d(
                TAG,
                "filterValidRetryData -->\n original data is: ${retryList.size} ${buildLogString(retryList)}" + "\n result is ${result.size} ${
                    buildLogString(
                        result
                    )
                }"
            )
        }
        return result
    }

    private fun isWithinUploadInterval(): Boolean {
        val lastTime = trackLinkManager.lastUploaderTime
        if (lastTime == 0L) {
            // 为0时：冷启动 未进行任何一次上报
            return false
        }
        val nowTime = System.currentTimeMillis()
        // The interval is reread from CloudJsonConfigDelegate on each check, so config changes
        // apply to the next run. With 60,000 ms and a last run 30 s ago, this returns true and the
        // run is skipped.
        RetryTrackLinkManager.UPLOADER_TIME_INTERVAL = CloudJsonConfigDelegate.retryTrackTimeInterval
        AdLogUtils.d(TAG, "RetryTrackLinkManager.UPLOADER_TIME_INTERVAL=${RetryTrackLinkManager.UPLOADER_TIME_INTERVAL}")
        return nowTime - trackLinkManager.lastUploaderTime < RetryTrackLinkManager.UPLOADER_TIME_INTERVAL
    }

    private fun removeInvalidRetryData(validList: MutableList<RetryTrackData>) {
        trackLinkManager.removeAllTrackLink(validList)
    }

    private fun buildLogString(list: MutableList<RetryTrackData>): String{
      val sb = StringBuffer()
        list.forEachIndexed { index, item ->
            sb.append("index:${index}  ${item.simpleLogInfo()}")
        }
        return sb.toString()
    }

    companion object {
        private const val TAG = "RetryDataUploader"

        /**
         * Each call returns a new uploader, but isUploading and lastUploaderTime live on
         * RetryTrackLinkManager, so all instances share the same guards.
         */
        fun create(): RetryDataUploader {
            return RetryDataUploader()
        }
    }
}
