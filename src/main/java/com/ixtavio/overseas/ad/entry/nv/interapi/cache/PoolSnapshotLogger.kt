/*
 * Writes a debug snapshot of memory ad pool state to OverseasAdLoaderLogger under the
 * "MemoryAdPool" tag. The constructor takes every part as nullable. invoke logs a header line,
 * then one section for each non-null part, in a fixed order that ends with ads and costTime. Each
 * list section logs a size line followed by one indexed line per element, so a three-element list
 * yields four lines.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolAdEntry
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.api.response.RankRuleData

/**
 * Because this is a () -> Unit? function, an instance can be built at the call site and run later
 * wherever a zero-argument lambda is accepted.
 */
internal class PoolSnapshotLogger(
    private val multipleAds: List<IMultipleAd>?,
    private val ads: List<PoolAdEntry>?,
    private val tag: String,
    private val posIdInfoData: PosIdInfoData?,
    private val adCnt: Int?,
    private val minAdCnt: Int?,
    private val pollResult: Pair<List<IMultipleAd>, Any?>?,
    private val rankRule: RankRuleData?,
    private val placementIdRankList: List<String>?,
    private val max: Int?,
    private val costTime: Long?
) : () -> Unit? {

    /**
     * Logs every non-null part of the snapshot; returns Unit only when costTime was logged.
     */
    override fun invoke(): Unit? {
        // Copy the lists before logging them
        val multipleAds = multipleAds?.toList()
        // These copies shadow the fields, so the loops below walk fixed lists even if the source
        // lists change meanwhile.
        val ads = ads?.toList()

        // With tag "load", every message below begins with "[load]".
        val tag = "[${this.tag}]"

        // This header line is written even when every other part is null.
        OverseasAdLoaderLogger.d("MemoryAdPool", "$tag")
        posIdInfoData?.let { posIdInfoData ->
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "posIdInfoData:" + posIdInfoData.adPosId
            )
        }
        multipleAds?.let { ads ->
            OverseasAdLoaderLogger.d("MemoryAdPool", "$tag" + "multipleAds,size:" + ads.size)
            ads.forEachIndexed { index, iMultipleAd ->
                OverseasAdLoaderLogger.d(
                    "MemoryAdPool",
                    "$tag" + "==>multipleAd_" + index + ":" + iMultipleAd
                )
            }
        }
        adCnt?.let { OverseasAdLoaderLogger.d("MemoryAdPool", "$tag" + "adCnt:" + it) }
        minAdCnt?.let { OverseasAdLoaderLogger.d("MemoryAdPool", "$tag" + "minAdCnt:" + it) }
        // Only the first element of pollResult is listed item by item; the second is printed whole
        // as rankInfo through its toString.
        pollResult?.let {
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "pollAd,size:" + it.first.size + ",rankInfo:" + it.second
            )
            it.first.forEachIndexed { index, iMultipleAd ->
                OverseasAdLoaderLogger.d(
                    "MemoryAdPool",
                    "$tag" + "==>multipleAd_" + index + ":" + iMultipleAd
                )
            }
        }
        rankRule?.let {
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "rankRule:" + it
            )
        }
        placementIdRankList?.let { list ->
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "placementIdRankList,size:" + list.size
            )
            list.forEachIndexed { index, s ->
                OverseasAdLoaderLogger.d(
                    "MemoryAdPool",
                    "$tag" + "==>placementId_" + index + ":" + s
                )
            }
        }
        max?.let {
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "max:" + it
            )
        }

        ads?.let {
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "ads,size:" + it.size,
            )
            // Each pool entry yields two lines under the same index: its multipleAd and its
            // rankInfo.
            it.forEachIndexed { index, ad ->
                OverseasAdLoaderLogger.d("MemoryAdPool", "$tag" + "==>ad_" + index + ":" + ad.multipleAd)
                OverseasAdLoaderLogger.d("MemoryAdPool", "$tag" + "==>rankInfo_" + index + ":" + ad.rankInfo)
            }
        }
        return costTime?.let {
            OverseasAdLoaderLogger.d(
                "MemoryAdPool",
                "$tag" + "costTime:" + it
            )
        }
    }
}
