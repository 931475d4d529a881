/*
 * Builds log messages for ad click, close, dismiss, error and expose events and sends them all
 * through logAdEvent. logAdEvent adds position and request details read from the ad's raw data. A
 * null ad is logged as an error at once. Otherwise the lookup and formatting of details run later
 * inside AdLogUtils.delayAsyncLog. Top-level extensions let Kotlin callers log click, close and
 * expose straight from a nullable IMixAd.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ext

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * Logs the lifecycle events of own ads with their position details.
 */
object AdEventLogger {
    @JvmStatic
    @JvmOverloads
    fun logAdClicked(
        ad: IMixAd?,
        actionArea: ActionArea? = ActionArea.ACTION_AREA_UNKNOWN,
        extMsg: Any? = ""
    ) {
        val msg = "OVERSEAS_AD:AD_CLICK onAdClicked actionArea:${actionArea}, ${extMsg}"
        logAdEvent(ad, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun logAdClose(
        ad: IMixAd?,
        extMsg: Any? = ""
    ) {
        val msg = "OVERSEAS_AD:AD_CLOSE onAcClose extMsg:$extMsg"
        logAdEvent(ad, msg)
    }

    @JvmStatic
    fun logAdDismissed(ad: IMixAd?) {
        val msg = "OVERSEAS_AD:AD_DISMISSED onAdDismissed"
        logAdEvent(ad, msg)
    }

    @JvmStatic
    fun logAdError(ad: IMixAd?, errCode: Int, errMsg: Any?) {
        val msg = "OVERSEAS_AD:AD_ERROR onAdError errCode:$errCode, errMsg:$errMsg"
        logAdEvent(ad, msg)
    }

    @JvmStatic
    fun logAdExpose(ad: IMixAd?) {
        logAdEvent(ad, "OVERSEAS_AD:AD_EXPOSE onAdShowed")
    }

    @JvmStatic
    fun logAdEvent(ad: IMixAd?, message: String) {
        // The null check runs before the async block, so a missing ad is reported on the calling
        // thread and nothing is deferred.
        if (ad == null) {
            AdLogUtils.e(message, "AD IS NULL!!! ")
            return
        }
        AdLogUtils.delayAsyncLog {
            // If getRawAdData returns null, the event is dropped without any log line.
            ad.getRawAdData()?.apply {
                val posId = posId
                val placementId = placementId
                val mediaReqId = mediaReqId
                val reqId = reqId
                val cid = chainId
                // fromValue turns the raw numeric posType and posStyle into enum values, so the
                // log shows their names.
                val posType = ChannelPlacement.PosType.fromValue(posType)
                val posStyle = ChannelPlacement.PosStyle.fromValue(posStyle)
                val adInfo = simpleInfoToString()
                val extInfo = "\n AdPosId:$posId " +
                        "\n placementId:$placementId " +
                        "\n mediaReqId:$mediaReqId " +
                        "\n reqId:$reqId " +
                        "\n chainId:$cid " +
                        "\n CHANNEL:ADSERVER " +
                        "\n PosType:$posType " +
                        "\n PosStyle:$posStyle" + "\n ad:$adInfo"
                // Inside apply, `this` is the raw data object, so the log tag is prefixed with
                // that object's class name rather than AdEventLogger.
                AdLogUtils.i("${this::class.java.simpleName} $message", extInfo)
            }
        }
    }
}

/**
 * Each extension passes its nullable receiver through, so a null ad still reaches the "AD IS NULL"
 * branch.
 */
fun IMixAd?.logAdClicked(actionArea: ActionArea? = ActionArea.ACTION_AREA_UNKNOWN, extMsg: Any? = "") =
    AdEventLogger.logAdClicked(this, actionArea, extMsg)

fun IMixAd?.logAdClose(extMsg: Any? = "") = AdEventLogger.logAdClose(this, extMsg)

fun IMixAd?.logAdExpose() = AdEventLogger.logAdExpose(this)
