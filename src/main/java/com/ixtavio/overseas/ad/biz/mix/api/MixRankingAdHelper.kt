/*
 * Turns a rankings ad's raw data into a ranking list ad that the rest of the code can display.
 * transform walks the raw data's sub-items and builds element data for each element, with click
 * URLs resolved by getClickUrls. Each item is wrapped together with the raw data and the original
 * item. The one show-more item is kept apart from the ordinary items, and the result goes out
 * inside RankingListAdWrapper.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.heytap.ad.show.gateway.overseas.Item
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IRankingListAd
import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.api.entity.RankingElementData
import com.ixtavio.overseas.ad.api.entity.RankingElementType
import com.ixtavio.overseas.ad.api.entity.RankingItemData
import com.ixtavio.overseas.ad.api.entity.RankingListAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.ClickUrls
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.RankingItemAd
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.RankingListAdWrapper
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

object MixRankingAdHelper {
    /**
     * Each URL is resolved in three levels: a non-blank value on the matching element wins, then a
     * non-blank value on the item, then the ad-level value, or "" when that is null. For example,
     * with a blank item deeplink, an element deeplink "a" gives "a", and with no element value the
     * ad's dplUrl is used.
     */
    fun getClickUrls(subItem: Item, adData: IAdData, elementType: RankingElementType): ClickUrls {
        var deeplink = subItem.deeplink.takeIf { it.isNotBlank() } ?: adData.dplUrl.orEmpty()
        var targetUrl = subItem.targetUrl.takeIf { it.isNotBlank() } ?: adData.targetUrl.orEmpty()
        var downloadUrl = subItem.downloadUrl.takeIf { it.isNotBlank() } ?: adData.edlUrl.orEmpty()

        // Element-level URLs override item-level ones when present
        val element = subItem.elements.find { RankingElementType.fromValue(it.type) == elementType }
        // The test is true only when the element exists and its value is non-blank, so the
        // non-null assertion below cannot throw.
        if (element?.deeplink.isNullOrBlank().not()) {
            deeplink = element!!.deeplink ?: ""
        }
        if (element?.downloadUrl.isNullOrBlank().not()) {
            downloadUrl = element!!.downloadUrl ?: ""
        }
        if (element?.targetUrl.isNullOrBlank().not()) {
            targetUrl = element!!.targetUrl ?: ""
        }
        return ClickUrls(
            deeplink,
            downloadUrl,
            targetUrl
        )
    }


    fun transform(rankingsAd: IRankingsAd): IRankingListAd {
        // The cast throws if the raw data is not an IAdData.
        val rawData = rankingsAd.getRawAdData() as IAdData
        val subItems = rawData.getSubItems()
        val itemAds: MutableList<RankingItemAd> = ArrayList()
        var moreItem: RankingItemAd? = null
        // itemAds keeps the sub-item order. If several items are flagged show-more, the last one
        // becomes moreItem.
        subItems.forEach { item ->
            val rankingElements = item.elements.map {
                val rankingElementType = RankingElementType.fromValue(it.type)
                val clickUrls = getClickUrls(item, rawData, rankingElementType)
                RankingElementData(
                    rankingElementType,
                    it.text,
                    it.resourceUrl,
                    clickUrls.deeplink,
                    clickUrls.downloadUrl,
                    clickUrls.targetUrl,
                    it.ext
                )
            }
            // Missing traceId, reqId or id become "", so every item carries non-null tracking
            // fields.
            val rankingItemData = RankingItemData(
                item.index,
                item.title,
                item.imageUrl,
                item.isShowMore,
                rawData.traceId ?: "",
                rawData.reqId ?: "",
                rawData.id ?: "",
                rankingElements,
                item.ext
            )
            val ad = RankingItemAd(
                rankingItemData,
                rawData,
                item
            )
            if (item.isShowMore) {
                moreItem = ad
            } else {
                itemAds.add(ad)
            }
        }

        // When the raw posType or posStyle value is not recognised, NATIVE and RANKINGS are used.
        val rankingListAd = RankingListAd(
            itemAds,
            moreItem,
            ChannelPlacement.PosType.fromValue(rawData.posType) ?: ChannelPlacement.PosType.NATIVE,
            ChannelPlacement.PosStyle.fromValue(rawData.posStyle) ?: ChannelPlacement.PosStyle.RANKINGS,
            rawData.ext
        )
        return RankingListAdWrapper(rankingListAd)
    }
}
