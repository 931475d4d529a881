/*
 * Converts in both directions between an Oppo channel request and the Bundle passed through PAG
 * mediation. buildNetworkExtrasBundle flattens a ChannelReqContext into Bundle entries keyed by
 * MediationExtraKeys. applyMediationExtrasToReqBuilder, called from buildReqParams, reads such a
 * Bundle back onto a ReqNativeAdParams.Builder. The object holds no mutable state, and its private
 * readers turn missing, mistyped or throwing values into null, so one bad entry does not stop the
 * others.
 *
 * Attaches a network-extras bundle, built from the channel request context and keyed by the OPPO
 * adapter class, to a Pangle request; the request goes ahead whether or not this succeeds.
 */
package com.ixtavio.overseas.ad.third.api.mediation

import android.os.Bundle
import com.bytedance.sdk.openadsdk.api.PAGRequest
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData

/**
 * PAG Mediation extras 与 Oppo ADN [ReqNativeAdParams] 之间的转换。
 *
 * 键名详见 [MediationExtraKeys]。
 */
object PangleOppoNetworkExtras {
    const val LOG_TAG = "AD_LOADER:ADN:PangleOppoNetworkExtras"

    /** 以整型存放的渠道键 */
    private val CHANNEL_INT_KEYS = listOf(
        MediationExtraKeys.CHANNEL_POS_TYPE,
        MediationExtraKeys.CHANNEL_POS_STYLE,
    )

    /**
     * Collects the channel position extras as strings for setDataMap, keeping insertion order. An
     * int key that holds a non-int value reads as 0 through getInt. An empty not-clickable string
     * is left out, so a Bundle with none of these keys gives an empty map.
     */
    private fun buildChannelExtrasMap(extras: Bundle): Map<String, String> {
        val m = linkedMapOf<String, String>()
        for (k in CHANNEL_INT_KEYS) {
            if (extras.containsKey(k)) {
                m[k] = extras.getInt(k).toString()
            }
        }
        val nc = getString(extras, MediationExtraKeys.CHANNEL_AD_NOT_CLICKABLE_AREAS)
            ?.takeIf { it.isNotEmpty() }
        if (nc != null) {
            m[MediationExtraKeys.CHANNEL_AD_NOT_CLICKABLE_AREAS] = nc
        }
        return m
    }

    /**
     * Builds a fresh Bundle on each call. Every key except REQID_ADLOADMODE_NORMAL is always
     * written, with nulls replaced by empty strings or "UNKNOW", so the reading side has to treat
     * empty values as absent.
     */
    fun buildNetworkExtrasBundle(ctx: ChannelReqContext): Bundle {
        val bundle = Bundle()
        val chaItem = ctx.channelInfo
        val requestParams = ctx.requestAdParams

        bundle.putString(MediationExtraKeys.POS_ID, ctx.posId)
        bundle.putString(MediationExtraKeys.PLACEMENT_ID, chaItem.placementId)
        bundle.putLong(MediationExtraKeys.CHANNEL_START_LOAD_TIME, System.currentTimeMillis())
        bundle.putInt(MediationExtraKeys.CHANNEL_POS_TYPE, chaItem.posType)
        bundle.putInt(MediationExtraKeys.CHANNEL_POS_STYLE, chaItem.posStyle)
        bundle.putString(MediationExtraKeys.CHANNEL_AD_NOT_CLICKABLE_AREAS, serializeAdNotClickableAreas(chaItem))
        // A null mediaReqId becomes "", which firstNonEmpty later rejects, so no media request id
        // is set on the builder.
        bundle.putString(MediationExtraKeys.MEDIA_REQ_ID, requestParams.mediaReqId ?: "")
        bundle.putString(MediationExtraKeys.AD_REQUEST_TYPE, requestParams.adRequestType?.name ?: "UNKNOW")
        bundle.putInt(MediationExtraKeys.TIMEOUT, requestParams.timeout)
        bundle.putInt(MediationExtraKeys.MIN_AD_CNT, requestParams.minAdCnt)
        bundle.putInt(MediationExtraKeys.AD_CNT, requestParams.adCnt)
        bundle.putBoolean(MediationExtraKeys.IS_PERSONALIZED, requestParams.isPersonalized)
        bundle.putString(MediationExtraKeys.MEDIA_TRANSPARENCY, requestParams.mediaTransparencyString ?: "")
        readMediaTransparencyMap(requestParams)?.forEach { (k, v) ->
            bundle.putString(MediationExtraKeys.MEDIA_TRANSPARENCY + k, v)
        }
        // Reading adLodeModeExt is guarded: a failure only logs a warning, and the Bundle is still
        // returned without the REQID_ADLOADMODE_NORMAL entry.
        try {
            requestParams.adLodeModeExt?.get(MediationExtraKeys.REQID_ADLOADMODE_NORMAL)?.let {
                if (it is String && it.isNotEmpty()) {
                    bundle.putString(MediationExtraKeys.REQID_ADLOADMODE_NORMAL, it)
                }
            }
        } catch (t: Throwable) {
            OverseasAdLoaderLogger.w(
                LOG_TAG,
                "posId=${ctx.posId} buildNetworkExtrasBundle put NORMAL reqId/chainId failed",
                t,
                ctx.posId,
            )
        }
        return bundle
    }

    /** 将 Mediation extras（[MediationExtraKeys]）写入 [ReqNativeAdParams.Builder] */
    fun applyMediationExtrasToReqBuilder(
        builder: ReqNativeAdParams.Builder,
        extras: Bundle?,
    ) {
        // A null or empty Bundle leaves the builder exactly as the caller configured it.
        if (extras == null || extras.size() == 0) {
            return
        }
        val mrId = firstNonEmpty(
            getString(extras, MediationExtraKeys.MEDIA_REQ_ID),
        )
        mrId?.let { builder.setMediaReqId(it) }

        parseAdRequestType(getString(extras, MediationExtraKeys.AD_REQUEST_TYPE))?.let {
            builder.setAdRequestType(it)
        }
        if (extras.containsKey(MediationExtraKeys.TIMEOUT)) {
            builder.setTimeout(extras.getInt(MediationExtraKeys.TIMEOUT))
        }

        // For example, min_ad_cnt=2 with ad_cnt=5 gives the range (2, 5), ad_cnt=3 alone gives (1,
        // 3), and min_ad_cnt alone changes nothing.
        if (extras.containsKey(MediationExtraKeys.MIN_AD_CNT) && extras.containsKey(MediationExtraKeys.AD_CNT)) {
            builder.setRangeOfAdCount(
                extras.getInt(MediationExtraKeys.MIN_AD_CNT),
                extras.getInt(MediationExtraKeys.AD_CNT),
            )
        } else if (extras.containsKey(MediationExtraKeys.AD_CNT)) {
            val ac = extras.getInt(MediationExtraKeys.AD_CNT)
            builder.setRangeOfAdCount(1, ac)
        }

        if (extras.containsKey(MediationExtraKeys.IS_PERSONALIZED)) {
            builder.setPersonalized(extras.getBoolean(MediationExtraKeys.IS_PERSONALIZED))
        }

        val mtPrefix = MediationExtraKeys.MEDIA_TRANSPARENCY
        val mediaMap = linkedMapOf<String, String>()
        for (key in extras.keySet()) {
            // For example, the key media_transparencyabc with value "x" becomes the entry abc ->
            // x. A value that is not a string becomes "".
            if (key != null && key.startsWith(mtPrefix) && key.length > mtPrefix.length) {
                val suffix = key.substring(mtPrefix.length)
                mediaMap[suffix] = extras.getString(key).orEmpty()
            }
        }
        if (mediaMap.isNotEmpty()) {
            builder.setMediaTransparency(mediaMap)
        }
        val dataMap = buildChannelExtrasMap(extras)
        if (dataMap.isNotEmpty()) {
            builder.setDataMap(dataMap)
        }
        // Only a non-empty id is put into the load-mode extras.
        getString(extras, MediationExtraKeys.REQID_ADLOADMODE_NORMAL)?.takeIf { it.isNotEmpty() }?.let {
            builder.putAdLoadModeExt(MediationExtraKeys.REQID_ADLOADMODE_NORMAL, it)
        }
    }

    /**
     * Returns the first argument that is neither null nor empty, or null when all of them are.
     */
    private fun firstNonEmpty(vararg v: String?): String? =
        v.firstOrNull { !it.isNullOrEmpty() }

    private fun getString(b: Bundle, key: String): String? =
        runCatching { b.getString(key) }.getOrNull()

    private fun parseAdRequestType(name: String?): AdRequestType? {
        if (name.isNullOrEmpty()) {
            return null
        }
        // valueOf matches exact constant names only. Any name it rejects yields null, so the
        // builder keeps its earlier request type.
        return runCatching { AdRequestType.valueOf(name) }.getOrNull()
    }

    /**
     * Reads the private mediaTransparency field by reflection. A missing field, denied access or a
     * value that is not a map all yield null.
     */
    private fun readMediaTransparencyMap(rp: ReqNativeAdParams): Map<String, String>? {
        return runCatching {
            val f = ReqNativeAdParams::class.java.getDeclaredField("mediaTransparency")
            f.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            f.get(rp) as? Map<String, String>
        }.getOrNull()
    }

    /** 禁点区列表以 | 分隔拼接，失败时回退为列表的 toString */
    private fun serializeAdNotClickableAreas(ci: ChannelPosInfoData): String {
        // A null list serializes to "". Otherwise each element's toString is joined with |, so two
        // areas give first|second, and if joining throws, the list's own toString is returned
        // instead.
        val list = ci.adNotClickableAreaList ?: return ""
        return runCatching { list.joinToString("|") { it.toString() } }.getOrElse { list.toString() }
    }
}

/**
 * 把 OPPO 侧构建的 network extras 写入 [PAGRequest.addNetworkExtrasBundle]，供 Pangle 侧 OPPO 适配器读取。
 *
 * - 写入失败时仅记录日志，不影响请求。
 */
fun PAGRequest.addPangleNetworkExtrasIfSupported(channelReqContext: ChannelReqContext) {
    // Catching Throwable also covers Errors, not just Exceptions, so any failure here only logs a
    // warning tagged with posId.
    try {
        addNetworkExtrasBundle(
            OppoPAGMAdapter::class.java,
            PangleOppoNetworkExtras.buildNetworkExtrasBundle(channelReqContext)
        )
    } catch (e: Throwable) {
        OverseasAdLoaderLogger.w(
            "AD_LOADER:ADN:PangleOppoNetworkExtras",
            "posId=${channelReqContext.posId} addNetworkExtrasBundle failed",
            e,
            channelReqContext.posId
        )
    }
}
