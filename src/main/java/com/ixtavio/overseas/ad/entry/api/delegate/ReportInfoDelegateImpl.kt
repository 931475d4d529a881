/*
 * Builds the ad-info strings attached to report events. Each ad becomes one record of 17
 * colon-separated fields, and several records are joined by '|' with the trailing separator
 * stripped. getAdInfo accepts either a single IBaseAd or a list of entities. For a single IBaseAd,
 * its raw data decides the path: a mixed ad expands into every ad of every position, plain IAdData
 * is formatted as an entity, and anything else uses the IBaseAd formatter. Only EVENT_RES fills
 * the last three fields; other events leave them empty but keep their separators, so field
 * positions stay fixed. Exceptions are logged rather than thrown, and the method then returns what
 * adInfo held, normally the empty string.
 */
package com.ixtavio.overseas.ad.entry.api.delegate


import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IThirdMediationAd
import com.ixtavio.overseas.ad.api.ReportEvent
import com.ixtavio.overseas.ad.api.delegate.IReportInfoDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate

/**
 * IReportInfoDelegate的实现类
 */
internal object ReportInfoDelegateImpl : IReportInfoDelegate {

    /**
     * '|' 广告分隔符
     */
    private const val AD_SEPARATOR = "|"

    /**
     * ':' 字段分隔符
     */
    private const val FIELD_SEPARATOR = ":"

    private const val TAG = "ReportInfoDelegateImpl"

    /**
     * Entity formatter. Field order is id, ap, obtainType, filter, isVideo, offlineShow,
     * admSource, posStyle, matSpec, four empty slots, ecpm, then chainId, placementId and adSource
     * for EVENT_RES only. This order must stay aligned with the IBaseAd overload, which fills the
     * same 17 positions.
     */
    private fun getAdInfoStr(adEntity: IAdEntity, event: ReportEvent): String {
        val adInfo = StringBuilder()
        adInfo.append(adEntity.id)
            .append(FIELD_SEPARATOR)
            .append(adEntity.ap)
            .append(FIELD_SEPARATOR)
            .append(adEntity.obtainType)
            .append(FIELD_SEPARATOR)
            .append(adEntity.filter)
            .append(FIELD_SEPARATOR)
            .append(adEntity.isVideo)
            .append(FIELD_SEPARATOR)
            .append(adEntity.offlineShow)
            .append(FIELD_SEPARATOR)
            .append(adEntity.admSource)
            .append(FIELD_SEPARATOR)
            .append(adEntity.posStyle)
            .append(FIELD_SEPARATOR)
            .append(adEntity.matSpec)
            .append(FIELD_SEPARATOR)
            .append("")

        adInfo.append(FIELD_SEPARATOR)
            .append("")
        adInfo.append(FIELD_SEPARATOR)
            .append("")
        adInfo.append(FIELD_SEPARATOR)
            .append("")
        adInfo.append(FIELD_SEPARATOR)
            .append(adEntity.ecpm)

        // The separator after ecpm is appended before the branch, so both branches start directly
        // with the first of the three trailing fields.
        adInfo.append(FIELD_SEPARATOR)

        if (event == ReportEvent.EVENT_RES) {
            //只有res的报表有后3个字段
            adInfo.append(adEntity.chainId)
            adInfo.append(FIELD_SEPARATOR)
                .append(adEntity.placementId)
            adInfo.append(FIELD_SEPARATOR)
                .append(adEntity.adSource)

        } else {
            // Non-res events still emit three empty fields, keeping the record at 17 fields; such
            // a record ends with ecpm followed by three colons.
            adInfo.append("")
            adInfo.append(FIELD_SEPARATOR)
                .append("") //其它事件后3个字段当前未使用，预留为空
            adInfo.append(FIELD_SEPARATOR)
                .append("")
        }


        return adInfo.toString()
    }

    override fun getAdInfo(event: ReportEvent, adData: IBaseAd?): String {
        var adInfo = ""
        if (adData == null) {
            return adInfo
        }
        try {
            val rawData = adData.rawData
            // A mixed ad is flattened into one list: null positions and null ads are skipped, and
            // records follow posMap iteration order.
            if (rawData is IMixAdData) {
                val adList = ArrayList<IAdData>()
                val posList: Map<String, AdPosData?> = rawData.posMap
                for (entry in posList) {
                    entry.value?.ads?.forEach {
                        it?.let { ad ->
                            adList.add(ad)
                        }
                    }
                }

                val adInfoBuilder = StringBuilder()
                adList.forEach {
                    adInfoBuilder.append(getAdInfoStr(it, event))
                        .append(AD_SEPARATOR)
                }
                // The regex below removes only the final character, which is the '|' appended
                // after the last record; with no ads the string stays empty.
                adInfo = adInfoBuilder.toString()

                // 去掉末尾多余的分隔符
                adInfo = Regex(".$").replace(adInfo, "")

            } else {
                adInfo = if (rawData is IAdData) {
                    // IAdData raw data is cast to IAdEntity and uses the entity formatter; any
                    // other raw data falls through to the IBaseAd overload with the wrapper
                    // itself.
                    getAdInfoStr(rawData as IAdEntity, event)
                } else {
                    getAdInfoStr(adData, event)
                }
            }

        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return adInfo
    }

    override fun getAdInfo(event: ReportEvent, adList: List<IAdEntity?>?): String {
        var adInfo = ""
        // A null or empty list returns an empty string; null elements inside a list are skipped
        // without leaving empty records between separators.
        if (adList.isNullOrEmpty() == true) {
            return adInfo
        }
        try {
            val adInfoBuilder = StringBuilder()
            adList.forEach {
                it?.let { ad ->
                    adInfoBuilder.append(getAdInfoStr(ad, event))
                        .append(AD_SEPARATOR)
                }
            }

            adInfo = adInfoBuilder.toString()
            adInfo = Regex(".$").replace(adInfo, "")

        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return adInfo
    }

    /**
     * IBaseAd formatter. Filter is fixed to "0", and the offlineShow, admSource and matSpec
     * positions stay empty. Positions 10 to 13 hold the win network, win ecpm, show network and
     * show ecpm for an IThirdMediationAd, and are four empty fields otherwise.
     */
    private fun getAdInfoStr(ad: IBaseAd, event: ReportEvent): String {
        val isThirdAd = ad is IThirdMediationAd
        // The four mediation values are pre-joined with ':' into one block, so the single append
        // below contributes four fields.
        val adSource = if (isThirdAd) (ad.let { it as IThirdMediationAd }.let {
            "${it.getWinAdn()}$FIELD_SEPARATOR${it.getWinEcpmForReport()}$FIELD_SEPARATOR${
                it.getShowAdn()}$FIELD_SEPARATOR${it.getShowEcpmForReport()}" })
        else "${""}$FIELD_SEPARATOR${""}$FIELD_SEPARATOR${""}$FIELD_SEPARATOR${""}"
        val adInfoBuilder = StringBuilder()
        adInfoBuilder.append(ad.getAdId())
            .append(FIELD_SEPARATOR)
            .append(ad.getAp())
            .append(FIELD_SEPARATOR)
            .append(ad.getObtainType())
            .append(FIELD_SEPARATOR)
            .append("0") //filter

        adInfoBuilder.append(FIELD_SEPARATOR)
            .append(ad.isVideo())
        adInfoBuilder.append(FIELD_SEPARATOR)
            .append("")//offlineShow 字段目前未使用
        adInfoBuilder.append(FIELD_SEPARATOR)
            .append("") //admSource 字段目前未使用

        adInfoBuilder.append(FIELD_SEPARATOR)
            .append(ad.getPosStyle())
            .append(FIELD_SEPARATOR)
            .append("")
        adInfoBuilder.append(FIELD_SEPARATOR)
            .append(adSource)

        adInfoBuilder.append(FIELD_SEPARATOR)
            .append(ad.getEcpm())
        adInfoBuilder.append(FIELD_SEPARATOR)

        // For res events the ad source is resolved from the ad's channel through
        // AdStrategyDelegate rather than read from the ad itself.
        if (event == ReportEvent.EVENT_RES) {
            //只有res的报表有后3个字段
            adInfoBuilder.append(ad.getChainId())
            adInfoBuilder.append(FIELD_SEPARATOR)
                .append(ad.getPlacementId())
            adInfoBuilder.append(FIELD_SEPARATOR)
                .append(AdStrategyDelegate.getAdSource(ad.getChannel()))
        } else {
            adInfoBuilder.append("")
            adInfoBuilder.append(FIELD_SEPARATOR)
                .append("") //其它事件后3个字段当前未使用，预留为空
            adInfoBuilder.append(FIELD_SEPARATOR)
                .append("")
        }


        val adInfo = adInfoBuilder.toString()

        return adInfo
    }

    /**
     * Returns itemIndex and showMore joined by ':', with missing or null values as empty strings;
     * for example {itemIndex=3} gives "3:". A null map gives an empty string without the
     * separator.
     */
    override fun getItemInfo(map: Map<String, String?>?): String {
        var itemIndex: String
        var showMore: String
        var eventData = ""
        if (map == null) {
            return eventData
        }

        itemIndex = map.get("itemIndex") ?: ""

        // showMore字段
        showMore = map.get("showMore") ?: ""

        eventData = itemIndex + FIELD_SEPARATOR + showMore
        return eventData
    }
}
