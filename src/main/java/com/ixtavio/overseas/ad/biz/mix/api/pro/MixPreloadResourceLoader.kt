/*
 * Preloads ad resources for the ad-server channel and stores the downloaded ads in a disk cache;
 * no ad is handed back to a caller. doPreloadRequest collects the positions that need preloading
 * and builds one ChannelReqContext for all of them, then passes it to the inherited requestAd. The
 * overrides below share state only through that context's ext map, under the ReqExt keys: the
 * pos-to-placement map, per-position strategy info, the URL, the HTTP DNS flag, the built
 * MixAdRequest and the filtered ads. buildRequest must run on a context before parseData, because
 * parseData requires the MixAdRequest that buildRequest stores. cleanCache deletes what
 * loadAdResource saved.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.mergeListToStrByDivider
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResultInfo
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.interapi.cache.MixAdDiskCache
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * A singleton loader bound to the ADSERVER channel value; HttpRequest, HttpResponse and MixAdData
 * are the base loader's request, response and parsed-data types.
 */
object MixPreloadResourceLoader : BaseChannelLoaderPro<HttpRequest, HttpResponse, MixAdData>(
    Channel.ADSERVER.value
) {

    private const val TAG = "MixPreloadResourceLoader"

    /**
     * Keys for channelReqContext.ext, grouped by the type of value stored under them; readers cast
     * with as? and fall back to a default when the value is missing or of another type.
     */
    object ReqExt {

        object MAP {
            /**
             * Holds a map from adPosId to the strategy's PosIdInfoData, filled by doPreloadRequest
             * alongside KEY_PLACEMENT_IDS, with the same keys.
             */
            const val KEY_POS_ID_INFOS = "key_pos_id_infos"

            /**
             * Written by filterAd and read back by getReportShowData as a map of placement id to a
             * mutable list of AdData.
             */
            const val KEY_FILTER_ADS = "key_filter_ads"

            /**
             * Holds a LinkedHashMap from adPosId to placement id, so its keys and values iterate
             * in the same order wherever the list of positions is rebuilt.
             */
            const val KEY_PLACEMENT_IDS = "key_placement_ids"
        }

        object BOOLEAN {
            /**
             * buildRequest treats a missing value as true.
             */
            const val KEY_USE_HTTP_DNS = "key_use_http_dns"
        }

        object STRING {
            const val KEY_URL = "key_url"
        }

        object OBJECT {
            /**
             * Holds the MixAdRequest built in buildRequest; parseData fails with a
             * NullPointerException if it is absent.
             */
            const val KEY_MIX_AD_REQUEST = "key_mix_ad_request"
        }
    }

    /**
     * A stateless placeholder ad returned by transformAd. In non-release builds every member
     * except getMediationName and toString throws IllegalAccessException. In release builds each
     * member returns a fixed empty, zero, false or unknown value, and the setters and listener
     * methods do nothing.
     */
    data object NoneMultiAd : IMultipleAd {

        override fun getStoreType(): Int {
            checkRelease()
            return 1
        }

        override fun getChannel(): Int {
            checkRelease()
            return Channel.ADSERVER.value
        }

        override fun getMediationName(): String {
            return ""
        }

        override fun getPosType(): Int {
            checkRelease()
            return ChannelPlacement.PosType.UNKNOWN_TYPE.value
        }

        override fun getPosStyle(): Int {
            checkRelease()
            return ChannelPlacement.PosStyle.UNKNOWN_STYLE.value
        }

        override fun getAdId(): String {
            checkRelease()
            return ""
        }

        override fun getAdReqId(): String {
            checkRelease()
            return ""
        }

        override fun getAdType(): Int {
            checkRelease()
            return 0
        }

        override fun getPosId(): String {
            checkRelease()
            return ""
        }

        override fun getPlacementId(): String {
            checkRelease()
            return ""
        }

        override fun getReqId(): String {
            checkRelease()
            return ""
        }

        override fun getTraceId(): String {
            checkRelease()
            return ""
        }

        override fun getRankId(): String {
            checkRelease()
            return ""
        }

        /**
         * Returns an empty string rather than null.
         */
        override fun getRawData(): Any? {
            checkRelease()
            return ""
        }

        override fun isAdValid(): Boolean {
            checkRelease()
            return false
        }

        override fun isAdEffective(): Boolean {
            checkRelease()
            return false
        }

        override fun getEcpm(): Long {
            checkRelease()
            return 0
        }

        override fun getCreative(): Int {
            checkRelease()
            return 0
        }

        override fun getAp(): Int {
            checkRelease()
            return 0
        }

        override fun isVideo(): Boolean {
            checkRelease()
            return false
        }

        override fun getTemplateId(): String {
            checkRelease()
            return ""
        }

        override fun getChainId(): String {
            checkRelease()
            return ""
        }

        override fun getCustomReqId(): String {
            checkRelease()
            return ""
        }

        override fun getMediaReqId(): String {
            checkRelease()
            return ""
        }

        override fun getMediaTransparency(): String {
            checkRelease()
            return ""
        }

        override fun getObtainType(): Int {
            checkRelease()
            return AdObtainType.AD_OBTAIN_TYPE_UNKNOW.value
        }

        override fun getCostTime(): Long {
            checkRelease()
            return 0L
        }

        override fun getAdRequestType(): AdRequestType {
            checkRelease()
            return AdRequestType.UNKNOW
        }

        /**
         * The only non-empty text value; it is returned in release builds.
         */
        override fun getAdSource(): String {
            checkRelease()
            return "adServer"
        }

        override fun isEarnedReward(): Boolean {
            checkRelease()
            return false
        }

        override fun isSameAdWith(ad: IBaseAd): Boolean {
            checkRelease()
            return false
        }

        override fun registerAdListener(adListener: IAdListener) {
            checkRelease()
        }

        override fun unregisterAdListener() {
            checkRelease()
        }

        override fun setReqId(reqId: String) {
            checkRelease()
        }

        override fun setTraceId(traceId: String) {
            checkRelease()
        }

        override fun setAsDestroyed() {
            checkRelease()
        }

        override fun isDestroyed(): Boolean {
            checkRelease()
            return false;
        }

        override fun setAdRequestType(type: AdRequestType) {
            checkRelease()
        }

        override fun setObtainType(type: AdObtainType) {
            checkRelease()
        }

        override fun setMediaReqId(mediaReqId: String) {
            checkRelease()
        }

        override fun setMediaTransparency(mediaTransparency: String) {
            checkRelease()
        }

        override fun destroy() {
            checkRelease()
        }

        // Placeholder ad must never be used; fail loudly outside release builds.
        private fun checkRelease() {
            if (!AppManager.getInstance().isRelease) {
                throw IllegalAccessException("illegal call in NoneMultiAd.")
            }
        }

        override fun toString(): String {
            return "NoneMultiAd"
        }
    }

    /**
     * Ignores the parsed data and always yields the single placeholder; the useful output of a
     * preload is what loadAdResource writes to the disk cache.
     */
    override fun transformAd(channelReqContext: ChannelReqContext, ad: MixAdData): List<IMultipleAd> {
        return listOf(NoneMultiAd)
    }

    /**
     * Persistence happens in loadAdResource through MixAdDiskCacheManager, and only for ads whose
     * resources loaded.
     */
    override fun dataPersistence(
        channelReqContext: ChannelReqContext,
        response: HttpResponse,
        ad: MixAdData
    ) {
        //不做数据持久化
    }

    /**
     * Maps a null result from the strategy lookup to "", so callers test for emptiness only.
     */
    private fun resolvePlacementId(data: PosIdInfoData, channelValue: Int): String {
        return StrategyUtils.getPlacementIdByChannel(data, channelValue) ?: ""
    }

    /**
     * Rekeys the strategy info from adPosId to placement id before filtering. For example,
     * placements {p1→"A", p2→""} and infos {p1→X} give {"A"→X}: p2 is skipped for its empty id,
     * and a position with no info entry is skipped too.
     */
    override fun filterAd(channelReqContext: ChannelReqContext, ad: MixAdData) {
        val strategyRankedAds: Map<String, PosIdInfoData> =
            channelReqContext.ext[ReqExt.MAP.KEY_POS_ID_INFOS] as? Map<String, PosIdInfoData> ?: emptyMap()
        val posIdToPlacementIdMap: Map<String, String> =
            channelReqContext.ext[ReqExt.MAP.KEY_PLACEMENT_IDS] as? Map<String, String> ?: emptyMap()
        val map = LinkedHashMap<String, PosIdInfoData>()
        posIdToPlacementIdMap.forEach { (posId, placementId) ->
            if (!TextUtils.isEmpty(placementId)) {
                val posDetail = strategyRankedAds[posId]
                posDetail?.also { posIdInfoData ->
                    map[placementId] = posIdInfoData
                }
            }
        }
        // The second argument is every value of the placement map, including any empty ids left
        // out of the rekeyed map.
        channelReqContext.putExt(ReqExt.MAP.KEY_FILTER_ADS, MixChannelFilterHelper.filterAd(map, posIdToPlacementIdMap.values.toList(), ad))
    }

    override fun statShow(
        channelReqContext: ChannelReqContext,
        record: List<BaseChannelLoaderPro.LoaderRecord>,
        data: MixAdData?,
        resultInfo: ResultInfo,
        showTime: Long
    ) {
        // 一个awk 包含多个posId，需遍历，单独上报
        if (data == null) {
            super.statShow(channelReqContext, record, null, resultInfo, showTime)
            return
        }

        // The same two ext maps that filterAd reads; the loop below reports each position as a
        // separate show.
        val strategyRankedAds: Map<String, PosIdInfoData> =
            channelReqContext.ext[ReqExt.MAP.KEY_POS_ID_INFOS] as? Map<String, PosIdInfoData> ?: emptyMap()
        val posIdToPlacementIdMap: Map<String, String> =
            channelReqContext.ext[ReqExt.MAP.KEY_PLACEMENT_IDS] as? Map<String, String> ?: emptyMap()
        posIdToPlacementIdMap.forEach { (posId, placementId) ->
            val posDetail = data.posMap[placementId]
            // A position missing from the response still gets an entry with an empty ads list, so
            // it is reported rather than skipped.
            val posDetailMap = if (posDetail != null) {
                // Builds a new AdPosData with the same template, type, style, rank data and ads.
                // Each per-position report therefore carries a single-entry posMap without
                // touching data.posMap.
                val clone = AdPosData().also {
                    it.templateId = posDetail.templateId
                    it.posType = posDetail.posType
                    it.posStyle = posDetail.posStyle
                    it.rankDataList = posDetail.rankDataList
                    it.ads = posDetail.ads
                }
                mapOf(placementId to clone)
            } else {
                mapOf(placementId to AdPosData().also {
                    it.ads = emptyList()
                })
            }
            val adPlacementData = MixAdData().also {
                it.id = data.id
                it.posMap = posDetailMap
            }
            // Every posId in the placement map must have an entry in KEY_POS_ID_INFOS, or this
            // throws; doPreloadRequest fills both maps together.
            val posIdInfoData = strategyRankedAds[posId]!!
            val channelPosInfoData = findChannelPosInfo(posIdInfoData)
            // Fresh request params with a new request id, keeping the shared chainId but switching
            // posId to the position being reported.
            val adParams = channelReqContext.requestAdParams.newBuilderWithReqId()
                .setChainId(channelReqContext.requestAdParams.chainId)
                .setPosId(posIdInfoData.adPosId)
                .build()
            // The copied context carries this position's channel info, params and PosIdInfoData,
            // so the base report sees one position at a time.
            super.statShow(
                channelReqContext.copyWith(
                    channelInfo = channelPosInfoData,
                    requestAdParams = adParams,
                    posIdInfoData = posIdInfoData
                ), record, adPlacementData, resultInfo, showTime
            )
        }
    }

    override fun buildRequest(channelReqContext: ChannelReqContext): HttpRequest {
        // A missing URL becomes "" and is passed on unchanged.
        val url = channelReqContext.ext[ReqExt.STRING.KEY_URL] as? String ?: ""
        val useHttpDns = channelReqContext.ext[ReqExt.BOOLEAN.KEY_USE_HTTP_DNS] as? Boolean ?: true
        val placementIdList = channelReqContext.ext[ReqExt.MAP.KEY_PLACEMENT_IDS] as? Map<String, String> ?: emptyMap()
        // Keys and values come from the same map, so the merged posId string and placementIdList2
        // line up position by position.
        val adPosIdList = placementIdList.keys.toList()
        val placementIdList2 = placementIdList.values.toList()
        val posIdList = adPosIdList.mergeListToStrByDivider()
        if(AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(
                getTag(),
                "buildRequest.adPosIdList:${posIdList},placementIdList:${placementIdList2}"
            )
        }
        // One request covers every preload position: all posIds are merged into one string and the
        // placement ids go as a list, with an empty strategy id.
        val mixAdRequest = MixAdRequest.Builder()
            .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_PRELOAD_AD_RES)
            .setPosId(posIdList)
            .setPlacementIdList(placementIdList2)
            .setStgId("")
            .build()
        // Stored so parseData can read the same MixAdRequest when parsing the response.
        channelReqContext.putExt(ReqExt.OBJECT.KEY_MIX_AD_REQUEST, mixAdRequest)
        // getAppContext() must be non-null here or the call throws.
        return MixChannelNetRequestHelper.buildRequest(
            ContextHelper.getAppContext()!!,
            url,
            useHttpDns,
            mixAdRequest
        )
    }

    override fun requestAd(
        channelReqContext: ChannelReqContext,
        request: HttpRequest
    ): HttpResponse {
        // Performs the HTTP call built above, with no retry or fallback of its own.
        return MixChannelNetRequestHelper.doRequest(request)
    }

    override fun fillInfoIntoAd(
        channelReqContext: ChannelReqContext,
        request: HttpRequest,
        ad: MixAdData
    ) {
        MixChannelAdInfoHelper.fillInfoIntoAd(channelReqContext, ad)
    }

    /**
     * Uses the context's own posIdInfoData, so a context copied per position, as in statShow,
     * resolves that position's placement id; an unknown position gives "".
     */
    override fun getReportShowData(channelReqContext: ChannelReqContext, data: MixAdData?) = run {
        val posIdToPlacementIdMap = channelReqContext.ext[ReqExt.MAP.KEY_PLACEMENT_IDS] as? Map<String, String> ?: emptyMap()
        val adPosId: String = channelReqContext.posIdInfoData.adPosId
        val placementId = posIdToPlacementIdMap[adPosId] ?: ""
        // Reads the result filterAd stored; if filtering has not run, an empty map is passed.
        val filterAds = channelReqContext.ext[ReqExt.MAP.KEY_FILTER_ADS] as? Map<String, MutableList<AdData>> ?: emptyMap()
        MixChannelAdInfoHelper.getShowReportData(
            placementId,
            data,
            filterAds
        )
    }

    /**
     * Prefers the strategy's entry for this loader's channel; otherwise builds one with unknown
     * type and style, the ADSERVER channel and the resolved placement id, which may be "".
     */
    private fun findChannelPosInfo(posIdInfoData: PosIdInfoData): ChannelPosInfoData {
        return posIdInfoData.channelPosInfoDataList.find { posInfoData ->
            posInfoData.channel == channel
        } ?: ChannelPosInfoData(
            ChannelPlacement.PosType.UNKNOWN_TYPE.value,
            ChannelPlacement.PosStyle.UNKNOWN_STYLE.value,
            Channel.ADSERVER.value,
            resolvePlacementId(posIdInfoData, Channel.ADSERVER.value)
        )
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: HttpResponse): MixAdData {
        // Requires buildRequest to have run on this same context; otherwise the cast yields null
        // and the !! throws.
        val adRequest: MixAdRequest = (channelReqContext.ext[ReqExt.OBJECT.KEY_MIX_AD_REQUEST] as? MixAdRequest)!!
        val placementIdList = channelReqContext.ext[ReqExt.MAP.KEY_PLACEMENT_IDS] as? Map<String, String> ?: emptyMap()
        // Passes the placement ids in map order, the same order sent in the request.
        return MixChannelNetRequestHelper.parseData(adRequest, response, placementIdList.values.toList())
    }

    /**
     * For each position, loads each ad's resources synchronously and keeps only ads whose check
     * returns true. An ad that throws ResourceException is logged and dropped; one that returns
     * false is dropped without a log. For example, ads [a, b, c] where b throws and c returns
     * false leave [a].
     */
    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: MixAdData) {
        val posIdToPlacementIdMap = channelReqContext.ext[ReqExt.MAP.KEY_PLACEMENT_IDS] as? Map<String, String> ?: emptyMap()
        // getAppContext() must be non-null here or the call throws.
        val appContext = ContextHelper.getAppContext()!!
        posIdToPlacementIdMap.forEach { (posId, placementId) ->
            ad.posMap?.get(placementId)?.also { posData ->
                val adsList = ArrayList<AdData>(posData.ads.size).apply {
                    posData.ads.forEach { adData ->
                        try {
                            if (MixChannelResourceHelper.checkAndLoadResourceSync(appContext, adData)) {
                                OverseasAdLoaderLogger.d(getTag(), "loadAdResource.success:$posId,$placementId,${adData.id}", posId)
                                add(adData)
                            }
                        } catch (e: MixChannelResourceHelper.ResourceException) {
                            OverseasAdLoaderLogger.w(getTag(), "loadAdResource.err:$posId,$placementId,${adData.id},${e.message}", posId)
                        }
                    }
                }
                // Replaces the position's ads in place with the survivors, so anything reading ad
                // afterwards sees only ads with loaded resources.
                posData.ads.clear()
                posData.ads.addAll(adsList)
                // A position where no ad survived saves nothing, and whatever was cached for it
                // before is left in place.
                if (adsList.isNotEmpty()) {
                    val posDetailMap = mapOf(placementId to AdPosData().also {
                        it.templateId = posData.templateId
                        it.posType = posData.posType
                        it.posStyle = posData.posStyle
                        it.rankDataList = posData.rankDataList
                        it.ads = adsList
                    })
                    val adPlacementData = MixAdData().also {
                        it.id = ad.id
                        it.posMap = posDetailMap
                    }
                    // The cache key is derived from posId rather than placementId; cleanCache
                    // rebuilds the same key from the strategy's adPosId.
                    val preloadPlacementId = MixAdDiskCache.toPreloadPlacementId(posId)
                    MixAdDiskCacheManager.saveAdData(adPlacementData, preloadPlacementId)
                }
            }
        }
    }

    override fun initChannel(channelReqContext: ChannelReqContext) {
        //do nothing
    }

    /**
     * For each position in the strategy's needPreloadAdList, removes every cached ad id stored
     * under that position's preload key.
     */
    @JvmStatic
    fun cleanCache() {
        val posIdInfoDataList = AdStrategyLoader.getInstance().needPreloadAdList
        posIdInfoDataList.forEach { posIdInfoData ->
            val preloadPlacementId = MixAdDiskCache.toPreloadPlacementId(posIdInfoData.adPosId)
            val adIDList = MixAdDiskCacheManager.getAdIDList(preloadPlacementId)
            adIDList.forEach {
                MixAdDiskCacheManager.removeAdData(preloadPlacementId, it)
            }
        }
    }

    /**
     * Returns early, without a request, when the preload URL is empty, no position needs
     * preloading, or no position resolves a placement id. Strategy lookups may throw
     * StrategyException.
     */
    @Throws(StrategyException::class)
    fun doPreloadRequest() {
        val commonStrategyInfo = AdStrategyLoader.getInstance().commonStrategyInfoNew
        val adSourcePreloadUrl = commonStrategyInfo.adSourcePreloadServerUrl
        if (TextUtils.isEmpty(adSourcePreloadUrl)) {
            OverseasAdLoaderLogger.w(getTag(), "doPreloadRequest.adSourcePreloadUrl is empty")
            return
        }
        val preloadAdList = AdStrategyLoader.getInstance().getNeedPreloadAdListNew()
        if (preloadAdList.isEmpty()) {
            OverseasAdLoaderLogger.d(getTag(), "doPreloadRequest.needPreloadAdList is empty")
            return
        } else {
            val strategyRankedAds = LinkedHashMap<String, PosIdInfoData>()
            val posIdToPlacementIdMap = LinkedHashMap<String, String>()
            var useHttpDns = false
            // Only positions with a placement id are kept, and useHttpDns turns true if any kept
            // position asks for it. For example, p1 (placement A, DNS off), p2 (no placement, DNS
            // on) and p3 (placement B, DNS on) give {p1→A, p3→B} with useHttpDns true; p2's flag
            // is ignored because p2 is skipped.
            preloadAdList.forEach {
                val placementId = resolvePlacementId(it, Channel.ADSERVER.value)
                if (!TextUtils.isEmpty(placementId)) {
                    useHttpDns = useHttpDns || it.useHttpDns
                    posIdToPlacementIdMap[it.adPosId] = placementId
                    strategyRankedAds[it.adPosId] = it
                }
            }
            if (posIdToPlacementIdMap.isEmpty()) {
                OverseasAdLoaderLogger.w(getTag(), "doPreloadRequest.preloadAds is empty")
                return
            } else {
                // The context's own channel info and params come from the first listed position,
                // whether or not it was kept; the full set of kept positions travels in ext.
                val posIdInfoData = preloadAdList[0]
                val channelPosInfoData: ChannelPosInfoData = findChannelPosInfo(posIdInfoData)
                val adParams = ReqNativeAdParams.Builder()
                    .setPosId(posIdInfoData.adPosId)
                    .setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_PRELOAD_AD_RES)
                    .build()
                // "preloadRes" is the first constructor argument; the per-request values are added
                // to ext below.
                val channelReqContext = ChannelReqContext(
                    "preloadRes", channelPosInfoData,
                    adParams, posIdInfoData
                )
                channelReqContext.putExt(ReqExt.STRING.KEY_URL, adSourcePreloadUrl ?: "")
                channelReqContext.putExt(ReqExt.BOOLEAN.KEY_USE_HTTP_DNS, useHttpDns)
                channelReqContext.putExt(ReqExt.MAP.KEY_POS_ID_INFOS, strategyRankedAds)
                channelReqContext.putExt(ReqExt.MAP.KEY_PLACEMENT_IDS, posIdToPlacementIdMap)
                // Starts the inherited request flow, which uses the override methods above with
                // this context.
                requestAd(channelReqContext)
            }
        }
    }

    override fun getTag(): String {
        return TAG
    }
}
