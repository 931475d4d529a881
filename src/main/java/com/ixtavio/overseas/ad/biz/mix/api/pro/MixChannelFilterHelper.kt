/*
 * Filters the ads of a mixed-channel response per placement and reports each rejection. filterAd
 * walks posMap and asks getFilterType for a verdict on each ad. It rewrites ad.posMap to hold only
 * placements that still have kept ads and returns the rejected ads per placement. If nothing
 * survives, it throws a ChannelException. getFilterType checks its rules in a fixed order and
 * returns the first match, so an ad failing several rules reports only the earliest.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.AdServer.L3.Filter
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

object MixChannelFilterHelper {
    /**
     * 按广告位过滤广告：ad 中只保留未被过滤的广告，返回每个广告位被过滤掉的广告
     */
    fun filterAd(posIdInfoMap: Map<String, PosIdInfoData>, placementIdList: List<String>, ad: MixAdData, disableReport: Boolean = false, checkFacebookAd: Boolean = false): MutableMap<String, MutableList<AdData>> {
        val validateAdMap = mutableMapOf<String, MutableList<AdData>>()
        val validAdPosDataMap: MutableMap<String, AdPosData> = mutableMapOf()
        val filterTypes = mutableMapOf<String, Int?>()

        for ((placementId, value) in ad.posMap.entries) {
            val posAdList = mutableListOf<AdData>()
            // Every placement in the response gets an entry here, even one skipped below, whose
            // list then stays empty.
            validateAdMap[placementId] = posAdList
            // Placements that were not requested are never added to validAdPosDataMap, so they
            // disappear from ad.posMap.
            if (!placementIdList.contains(placementId)) {
                continue
            }

            val toRemoveAdList = mutableListOf<AdData>()
            for (adData in value.ads) {
                // posIdInfoMap must hold an entry for each requested placement, or !! throws a
                // NullPointerException.
                val filterType = getFilterType(posIdInfoMap[placementId]!!, checkFacebookAd, adData)
                adData.filter = filterType.value
                // Keyed by ad id, so ads sharing an id, or all ads with a null id stored under "",
                // keep only the last filter value.
                filterTypes[adData.id ?: ""] = adData.filter
                if (filterType != Filter.FILTER_NONE) {
                    posAdList.add(adData)
                    if (!disableReport) {
                        EventReportUtils.reportFilter(posIdInfoMap[placementId]!!, adData, filterType.value.toString())
                    }
                    AdLogUtils.delayAsyncLog {
                        OverseasAdLoaderLogger.w("MixChannelFilterHelper", "Filter = $filterType, the ad is filtered adData= $adData")
                    }
                } else {
                    AdLogUtils.delayAsyncLog {
                        OverseasAdLoaderLogger.d("MixChannelFilterHelper", "filterAd:$filterType,$adData")
                    }
                }
                if (filterType == Filter.FILTER_NONE) {
                    toRemoveAdList.add(adData)
                }
            }
            // Holds the kept ads despite its name; a placement with none is left out of the
            // rebuilt map.
            if (toRemoveAdList.isNotEmpty()) {
                value.ads = toRemoveAdList
                validAdPosDataMap[placementId] = value
            }
        }

        ad.posMap = validAdPosDataMap
        // filter all广告以后，整个请求失败处理
        if (validAdPosDataMap.isEmpty()) {
            var filter: Long = 0
            // Each distinct filter type seen adds its value once: three ads rejected by two types
            // add just those two values.
            for (obj in Filter.entries) {
                if (filterTypes.containsValue(obj.value)) {
                    filter += obj.value.toLong()
                }
            }
            throw ChannelException(ResponseErr.Show.AdServer.AdServerErrorCode.ERROR_FILTER, "filter:$filterTypes", filter.toInt())
        }
        return validateAdMap
    }

    /**
     * 获取广告的过滤类型，未被过滤时返回 FILTER_NONE
     */
    fun getFilterType(posIdInfoData: PosIdInfoData, checkFacebookAd: Boolean, ad: AdData): Filter {
        // A no-channel placement match rejects the ad before any other rule runs.
        if (MixUtils.matchesNoChannelPos(posIdInfoData, ad)) {
            return Filter.FILTER_BY_STYLE
        }

        // When checkFacebookAd is set, Facebook ads skip the filter type they carry and go on to
        // the checks below.
        if (!checkFacebookAd || !MixUtils.isFacebookAd(ad)) {
            // 层级一：广告自身携带的过滤类型
            if (ad.filterType != Filter.FILTER_NONE) {
                return ad.filterType
            }
        }

        // 层级二：广告层针对广告过滤
        if (!isTypeCodeOneOrThree(ad)) {
            if (InstallPkgUtil.hasPkgInstalled(ad.pkg)) {
                return Filter.FILTER_BY_INSTALL
            }
        }
        if (isIllegalPicUrlAd(ad)) {
            return Filter.FILTER_BY_ILLEGAL_PIC_URL
        }
        // H5 ads are kept only as full-screen or app-open ads.
        if (OvAdStyleUtil.isH5Ad(ad)) {
            if (!OvAdStyleUtil.isFullScreenAd(ad.posType, ad.posStyle) && !OvAdStyleUtil.isAppOpenAd(ad)) {
                return Filter.FILTER_BY_STYLE_NOT_SUPPORT_WEB_VIEW
            }
        }

        // 层级3：系统层广告过滤
        if (CmnUtils.enableSystemPermissions() && OvAdStyleUtil.isH5Ad(ad)) {
            return Filter.FILTER_BY_SYSTEM_APP_NOT_SUPPORT_WEB_VIEW
        }
        return Filter.FILTER_NONE
    }

    /**
     * typeCode 为 1 或 3 的广告不做已安装过滤
     */
    private fun isTypeCodeOneOrThree(data: AdData): Boolean {
        return "1" == data.typeCode || "3" == data.typeCode
    }

    /**
     * 是否是非法图片url的广告：picUrl 为空，且不是 fb、Vast video 或 Rankings 广告
     */
    private fun isIllegalPicUrlAd(data: AdData): Boolean {
        // Facebook and VAST video ads never count as illegal; otherwise an empty picUrl is illegal
        // unless the ad is a rankings ad.
        return if (MixUtils.isFacebookAd(data)) {
            false
        } else if (MixUtils.isVastVideoAd(data as IAdEntity)) {
            false
        } else if (TextUtils.isEmpty(data.picUrl)) {
            !OvAdStyleUtil.isRankingsAd(data)
        } else {
            false
        }
    }
}
