/*
 * Finds the ad data behind a template ad and turns it into jump candidates and click reports.
 * getMixTemplateNativeAdJumpInfoList always yields three candidates in a fixed order: deeplink,
 * download, target url. Each carries the event type, failure result and click result type to
 * report for that kind of jump. reportMixTemplateNativeAdClickArea, or its media-area shortcut,
 * takes one candidate plus whether the jump worked and sends a click-area report. Both paths go
 * through resolveAdData, which yields nothing for channels or ad types it doesn't handle.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.EventEnums
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.template.ITemplateAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBaseAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBaseAdImpl
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixTemplateNativeAd
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdClickUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel

import kotlin.jvm.JvmStatic

object TemplateJumpAndReportUtils {

    /**
     * Pairs one jump url with the values to report when that jump is attempted; only the failure
     * result differs by kind.
     */
    class TemplateAdJumpInfo(
        val jumpUrl: String?,
        val jumpEventType: EventEnums.EventType,
        val jumpFailResult: EventEnums.JumpResult,
        val clickResultType: EventEnums.ClickResultType
    ) {
        /**
         * Every kind of jump reports the same success result.
         */
        val jumpSucResult: EventEnums.JumpResult = EventEnums.JumpResult.JUMP_SUCCESS
    }


    /**
     * Returns ad data only when three checks pass: the channel is ADSERVER, the ad is a
     * MixTemplateNativeAd and its baseAd is a MixBaseAd. On any other input it logs which check
     * failed and returns null.
     */
    private fun resolveAdData(templateAd: ITemplateAd): IAdData? {
        val channel = templateAd.channel
        if(Channel.fromValue(channel) != Channel.ADSERVER){
            AdLogUtils.d("MixTemplateNativeJumpReportUtils","that is not  ADSERVER channel, channel="+channel)
            return null
        }
        if(templateAd !is MixTemplateNativeAd){
            AdLogUtils.d("MixTemplateNativeJumpReportUtils","that is not  MixTemplateNativeAd")
            return null
        }
        // A null baseAd fails the MixBaseAd check below and ends in the null return.
        val baseAd = (templateAd.baseAd as MixBaseAdImpl?)
        if(baseAd is MixBaseAd){
            return baseAd.adData
        }
        AdLogUtils.d("MixTemplateNativeJumpReportUtils","baseAd that is not MixBaseAd")

        return null
    }

    @JvmStatic
    fun getMixTemplateNativeAdJumpInfoList(
        templateAd: ITemplateAd
    ): List<TemplateAdJumpInfo>{
        val adData = resolveAdData(templateAd)
        if (adData != null) {
            // A non-blank media click-area url replaces adData.edlUrl in place. This changes the
            // shared ad data, so later readers of edlUrl also see the replacement.
            val mediaClickArea = MixAdClickUtils.getClickArea(ActionArea.ACTION_AREA_MEDIA.value.toString(),adData).first
            adData.edlUrl = if(mediaClickArea.isNullOrBlank()) adData.edlUrl else mediaClickArea
        }

        val jumpInfoList = mutableListOf<TemplateAdJumpInfo>()
        // When adData is null, all three entries are still built, each with an empty url.
        jumpInfoList.add(TemplateAdJumpInfo(adData?.dplUrl?:"", EventEnums.EventType.EVENT_TYPE_DEEPLINK, EventEnums.JumpResult.JUMP_ERR_DEEPLINK, EventEnums.ClickResultType.DEEP_LINK))
        jumpInfoList.add(TemplateAdJumpInfo(adData?.edlUrl?:"", EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD, EventEnums.JumpResult.JUMP_ERR_APP, EventEnums.ClickResultType.DOWNLOADER))
        jumpInfoList.add(TemplateAdJumpInfo(adData?.targetUrl?:"", EventEnums.EventType.EVENT_TYPE_TARGET_LINK, EventEnums.JumpResult.JUMP_ERR_TARGET_URL, EventEnums.ClickResultType.WEB_URL))

        return jumpInfoList
    }




    @JvmStatic
    fun onMixTemplateNativeAdReportMediaClick(
        context: Context,
        templateAd: ITemplateAd,
        jumpSucceeded: Boolean,
        jumpInfo: TemplateAdJumpInfo,
    ){

        // The media area is fixed here; callers needing another area call
        // reportMixTemplateNativeAdClickArea directly.
        val actionArea = ActionArea.ACTION_AREA_MEDIA

        reportMixTemplateNativeAdClickArea(
            context,
            templateAd,
            actionArea,
            jumpSucceeded,
            jumpInfo
        )
    }


    @JvmStatic
    fun reportMixTemplateNativeAdClickArea(
        context: Context,
        templateAd: ITemplateAd,
        actionArea: ActionArea,
        jumpSucceeded: Boolean,
        jumpInfo: TemplateAdJumpInfo,
    ) {
        // The result is picked from jumpSucceeded alone, so true reports JUMP_SUCCESS and false
        // reports the candidate's own error result.
        var jumpResult = jumpInfo.jumpFailResult
        if(jumpSucceeded) jumpResult = jumpInfo.jumpSucResult
        // When the ad can't be resolved, nothing is reported and the call returns silently.
        val adData = resolveAdData(templateAd) ?: return

        val downloaderClickArea = getDownloaderClickArea(adData,jumpInfo)
        MixReportUtils.reportClickArea(
            context.applicationContext,
            actionArea.value.toString(), //click area
            jumpInfo.jumpEventType.value.toString(),
            jumpResult.value.toString(),
            MonitorTrackEvent.Builder()
                .setClickResultType(jumpInfo.clickResultType.value.toString())
                .setJumpRet(jumpResult.value.toString())
                .build(),
            adData,
            "",
            downloaderClickArea
        )
    }


    private fun getDownloaderClickArea(adData: IAdData, jumpInfo: TemplateAdJumpInfo):String{
        // Only download jumps carry a real downloader area; every other jump kind reports "0". The
        // area comes from the second value of the same media click-area lookup that supplies the
        // url.
        if( jumpInfo.clickResultType != EventEnums.ClickResultType.DOWNLOADER) return "0"

        return MixAdClickUtils.getClickArea(ActionArea.ACTION_AREA_MEDIA.value.toString(),adData).second
    }
}
