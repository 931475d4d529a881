/*
 * Converts one ranking ad into standard ads, one for each sub-item of its raw ad data. An item's
 * links fall back to the parent's links when blank. Subtitle, ids and position type and style come
 * from the parent. The finished list is logged asynchronously.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.IRankingsAd
import com.ixtavio.overseas.ad.api.IStandardAd
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.api.entity.StandardData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixStandardAd
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

/**
 *@Desc: Mix广告Representation转换辅助类
 */
object MixStandardAdHelper {
    const val TAG = "MixStandardAdHelper"

    fun transform(rankingsAd: IRankingsAd): List<IStandardAd> {
        /** Ranking广告里的RawData是IAdData */
        val adData = rankingsAd.getRawAdData()

        /** Ranking广告把每项的详细信息放在了subItems中 */
        val items = adData?.getSubItems()

        return items.orEmpty().map {
            // adData cannot be null here, because a null adData gives null items and so an empty
            // map. ifBlank uses the parent URL only for a blank item link, and a null parent URL
            // becomes an empty string.
            val deeplink = it.deeplink.ifBlank { adData!!.getDplUrl().orEmpty() }
            val downloadUrl = it.downloadUrl.ifBlank { adData!!.getEdlUrl().orEmpty() }
            val targetUrl = it.targetUrl.ifBlank { adData!!.getTargetUrl().orEmpty() }

            val standardData = StandardData(
                title = it.title,
                subTitle = adData!!.getSubTitle().orEmpty(),
                mats = listOf(MatData(it.imageUrl, "", 0L, 0, 0)),
                dplUrl = deeplink,
                edlUrl = downloadUrl,
                tartUrl = targetUrl,
                traceID = adData.getTraceId().orEmpty(),
                adReqID = adData.getReqId().orEmpty(),
                adID = adData.getId().orEmpty(),
                ext = it.ext,
                posType = ChannelPlacement.PosType.fromValue(adData.getPosType())!!,
                posStyle = ChannelPlacement.PosStyle.fromValue(adData.getPosStyle())!!
            )
            // Each ad also carries the item index and a showMore flag encoded as 1 or 0. For
            // example, index 2 with showMore set gives itemIndex "2" and showMore "1".
            MixStandardAd(
                adData, standardData, mapOf(
                    "itemIndex" to it.index.toString(),
                    "showMore" to (if (it.isShowMore) "1" else "0")
                )
            )
        }.also { list ->
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(TAG, list.joinToString())
            }
        }
    }
}
