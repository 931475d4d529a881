/*
 * Logs ad lifecycle events together with the ad's identifiers. Each public extension works on a
 * nullable IMultipleAd and passes a fixed event label to logMsg. logMsg logs an error for a null
 * ad and otherwise defers building a multi-line summary of the position, request and channel
 * fields to AdLogUtils.delayAsyncLog.
 */
package com.ixtavio.overseas.ad.third.api.ext

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 * msg serves as the log tag on the null path and is appended to the ad's class name on the other
 * path.
 */
private fun logMsg(ad : IMultipleAd?,msg: String){
    if(ad == null){
        AdLogUtils.e(msg ,"AD IS NULL!!! ")
    }else{
        AdLogUtils.delayAsyncLog {
            // An exception from a property getter or from the channel, type or style lookups is
            // caught and logged as a warning rather than propagated.
            try {
                val posId = ad.posId
                val placementId = ad.placementId
                val mediaReqId = ad.mediaReqId
                val reqId = ad.reqId
                val chainId = ad.chainId
                val channel = Channel.fromValue(ad.channel)
                val posType = ChannelPlacement.PosType.fromValue(ad.posType)
                val posStyle = ChannelPlacement.PosStyle.fromValue(ad.posStyle)
                val rawData = ad.rawData
                val logMsg = "\n AdPosId:$posId " +
                        "\n placementId:$placementId " +
                        "\n mediaReqId:$mediaReqId " +
                        "\n reqId:$reqId " +
                        "\n chainId:$chainId " +
                        "\n CHANNEL:$channel " +
                        "\n PosType:$posType " +
                        "\n PosStyle:$posStyle" +
                        "\n ad:$rawData"
                AdLogUtils.i("${ad.javaClass.simpleName} $msg", logMsg)
            }catch (e: Exception){
                AdLogUtils.w("${ad.javaClass.simpleName} $msg" , e)
            }
        }
    }
}

fun IMultipleAd?.logOnAdClicked(){
    logMsg(this, "OVERSEAS_AD:AD_CLICK onAdClicked")
}

/**
 * msg goes after the label; with the empty default only the trailing space is added.
 */
fun IMultipleAd?.logOnAdClosed( msg:String = ""){
    logMsg(this, "OVERSEAS_AD:AD_CLOSE onAdClosed $msg")
}

fun IMultipleAd?.logOnAdDismissed(){
    logMsg(this, "OVERSEAS_AD:AD_DISMISSED onAdDismissed")
}

fun IMultipleAd?.logOnAdShowedExposed(){
    logMsg(this, "OVERSEAS_AD:AD_EXPOSE onAdShowed")
}
