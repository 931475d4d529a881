/*
 * Fills in the steps of BaseChannelLoaderPro for the ad server and passes state between steps
 * through the request context's ext map. buildRequest stores the MixAdRequest that parseData reads
 * back, and filterAd stores the filter result that getReportShowData reads. These hand-offs need
 * buildRequest to run before parseData, and filterAd before the show report. Sending, decoding,
 * info filling, filtering and resource checks are delegated to the Mix helper objects.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAdsListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixBannerAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixFloatAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixIconAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixRankingsAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastInterstitialAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixVastRewardAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * The ad server channel (5): asks the ad server for the placement of the request's channel info,
 * filters the answer, keeps it in the disk cache, loads its images (or H5 package) and hands each
 * ad out as the ad object of its position type and style.
 */
object MixChannelLoaderPro : BaseChannelLoaderPro<HttpRequest, HttpResponse, MixAdData>(
    Channel.ADSERVER.value
) {

    private const val TAG = "MixChannelLoaderPro"

    /**
     * Ext key under which buildRequest keeps the built MixAdRequest for parseData.
     */
    private const val KEY_MIX_AD_REQUEST = "key_mix_ad_request"

    /**
     * Ext key for the filter result; the safe cast in getReportShowData yields null when it is
     * absent.
     */
    private const val KEY_FILTER_ADS = "key_filter_ads"

    override fun getTag(): String = TAG

    override fun initChannel(channelReqContext: ChannelReqContext) {
    }

    /**
     * A null placement id becomes "", which buildRequest then drops from the list. The helper's
     * empty-list check then fails the request with NULL_PLACEMENT_ID.
     */
    private fun placementId(channelReqContext: ChannelReqContext): String = channelReqContext.channelInfo.placementId ?: ""

    override fun buildRequest(channelReqContext: ChannelReqContext): HttpRequest {
        val params = channelReqContext.requestAdParams
        // The placement list holds at most this channel's single placement. Null reqId and chainId
        // become empty strings.
        val mixAdRequest = MixAdRequest.Builder()
            .setAdRequestType(params.adRequestType)
            .setPosId(channelReqContext.posIdInfoData.adPosId)
            .setPlacementIdList(listOf(placementId(channelReqContext)).filter { it.isNotEmpty() })
            .setStgId(channelReqContext.posIdInfoData.strategyId)
            .setReqId(params.reqId ?: "")
            .setChainId(params.chainId ?: "")
            .build()
        // Stored before the request is built, so parseData finds it even though it only receives
        // the response.
        channelReqContext.putExt(KEY_MIX_AD_REQUEST, mixAdRequest)
        // The server address comes from the common strategy; a null or blank one fails inside the
        // helper as CHANNEL_INIT_FAIL.
        return MixChannelNetRequestHelper.buildRequest(
            ContextHelper.getAppContext()!!,
            AdStrategyLoader.getInstance().commonStrategyInfoNew.adServerUrl,
            channelReqContext.posIdInfoData.useHttpDns,
            mixAdRequest
        )
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: HttpRequest): HttpResponse {
        return MixChannelNetRequestHelper.doRequest(request)
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: HttpResponse): MixAdData {
        // The hard cast throws if buildRequest did not store a request in this same context.
        val mixAdRequest = channelReqContext.ext[KEY_MIX_AD_REQUEST] as MixAdRequest
        return MixChannelNetRequestHelper.parseData(mixAdRequest, response, mixAdRequest.placementIdList)
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: HttpRequest, ad: MixAdData) {
        MixChannelAdInfoHelper.fillInfoIntoAd(channelReqContext, ad)
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: MixAdData) {
        val placementId = placementId(channelReqContext)
        // The filter gets a one-entry map and list keyed by this channel's placement; its returned
        // map is kept in ext for the show report.
        channelReqContext.putExt(
            KEY_FILTER_ADS,
            MixChannelFilterHelper.filterAd(mapOf(placementId to channelReqContext.posIdInfoData), listOf(placementId), ad)
        )
    }

    override fun dataPersistence(channelReqContext: ChannelReqContext, response: HttpResponse, ad: MixAdData) {
        // The parsed answer is cached under the SDK position id.
        MixAdDiskCacheManager.saveAdData(ad, channelReqContext.posIdInfoData.adPosId)
    }

    /**
     * Ads whose images or H5 package cannot be had are dropped; none left is ERROR_LOAD_RESOURCE.
     */
    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: MixAdData) {
        val appContext = ContextHelper.getAppContext()!!
        // An ad is kept only when checkAndLoadResourceSync returns true. A ResourceException is
        // logged and counts as false, while any other exception propagates out of this step.
        ad.posMap.values.forEach { posData ->
            val loaded = posData.ads.filter { adData ->
                try {
                    MixChannelResourceHelper.checkAndLoadResourceSync(appContext, adData)
                } catch (e: MixChannelResourceHelper.ResourceException) {
                    OverseasAdLoaderLogger.w(TAG, "loadAdResource.err:${adData.id},${e.message}")
                    false
                }
            }
            // The kept ads replace each placement's list in place, so whatever reads posMap
            // afterwards sees only ads whose resources loaded.
            posData.ads = ArrayList(loaded)
        }
        // Emptied placements stay in the map, and the step fails only when all are empty. For
        // example, placements left with 0 and 1 ads still pass.
        if (ad.posMap.values.all { it.ads.isEmpty() }) {
            throw ChannelException(ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_LOAD_RESOURCE, "no ad resource loaded")
        }
    }

    /**
     * A native placement that is neither icons nor rankings is one list ad holding all its ads;
     * every other ad becomes its own ad object.
     */
    public override fun transformAd(channelReqContext: ChannelReqContext, ad: MixAdData): List<IMultipleAd> {
        val result = mutableListOf<IMultipleAd>()
        ad.posMap.forEach { (placementId, posData) ->
            val first = posData.ads.firstOrNull() ?: return@forEach
            // The first ad's type and style decide for the whole placement.
            if (OvAdStyleUtil.isNativeAd(first.posType, first.posStyle) && !OvAdStyleUtil.isIconAdsAd(first) &&
                !OvAdStyleUtil.isRankingsAd(first)
            ) {
                // The list ad gets a fresh MixAdData that carries the response id and this one
                // placement only.
                result += MixAdsListAd(MixAdData().also {
                    it.id = ad.id
                    it.posMap = mapOf(placementId to posData)
                }, placementId)
            } else {
                // Each ad goes through the single-ad transform. An unsupported style throws there
                // and ends the whole transform, even if other placements were fine.
                posData.ads.forEach { result += transformAd(it) }
            }
        }
        // Placements with no ads are skipped, so an answer whose every placement is empty ends
        // here.
        if (result.isEmpty()) {
            throw ChannelException(ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_TRANSFORM, "no ad to transform")
        }
        return result
    }

    /**
     * The ad object of one ad by its position type and style; a rewarded ad, and an interstitial
     * with a VAST video, play as video ads.
     */
    fun transformAd(adData: AdData): List<IMultipleAd> {
        val context = ContextHelper.getAppContext()!!
        // Checks run in this order and the first match wins, so an ad that is both app-open and
        // another style becomes MixAppOpenAd.
        val ad: IMultipleAd = when {
            OvAdStyleUtil.isAppOpenAd(adData) -> MixAppOpenAd(adData)
            OvAdStyleUtil.isRewardAd(adData) -> MixVastRewardAd(adData)
            // videoInfo is set in toAdData only for a video ad whose markup parsed as VAST;
            // without it the interstitial is the plain kind.
            OvAdStyleUtil.isInterstitialAd(adData) ->
                if (adData.videoInfo != null) MixVastInterstitialAd(adData) else MixInterstitialAd(adData)
            OvAdStyleUtil.isFloaterAd(adData) -> MixFloatAd(context, adData)
            OvAdStyleUtil.isIconAdsAd(adData) -> MixIconAd(adData)
            OvAdStyleUtil.isRankingsAd(adData) -> MixRankingsAd(adData)
            OvAdStyleUtil.isBannerAd(adData) -> MixBannerAd(context, adData)
            else -> throw ChannelException(
                ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_TRANSFORM,
                "unsupported ad style:${OvAdStyleUtil.getPosTypeAndStyleName(adData)}"
            )
        }
        return listOf(ad)
    }

    fun addToPool(posIdRankData: PosIdInfoData, adList: List<IMultipleAd>, adCacheType: AdObtainType) {
        // Every ad is stamped with how it was obtained before the list goes to the memory pool for
        // ranking.
        adList.forEach { it.setObtainType(adCacheType) }
        MemoryAdPoolDelegate.rankAndUpdatePool(posIdRankData, adList)
    }

    /**
     * The report uses this channel's placement and the map stored by filterAd, or null when
     * filterAd did not store one.
     */
    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: MixAdData?) =
        MixChannelAdInfoHelper.getShowReportData(
            placementId(channelReqContext),
            ad,
            channelReqContext.ext[KEY_FILTER_ADS] as? Map<String, MutableList<AdData>>
        )
}
