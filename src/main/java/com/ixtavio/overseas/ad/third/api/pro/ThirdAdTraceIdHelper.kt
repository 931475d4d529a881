/*
 * Builds a traceId for a third-party ad by joining version, position, ad id, ad source, cached
 * device ids, timestamp, request id and chain id with '-'. The joined text is Base64-encoded and
 * URI-encoded behind the flag.
 */
package com.ixtavio.overseas.ad.third.api.pro

import android.net.Uri
import android.util.Base64
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate

/**
 * 生成三方广告的traceId
 **/
object ThirdAdTraceIdHelper {

    private const val VER = 100            // 版本号
    private const val FLAG = 3              // 3. fp字段取traceId的Base64值再经URI编码后的值

    // URI编码后将"-"替换为"$"，避免与分隔符冲突
    private fun encode(value: String): String {
        // Uri.encode leaves '-' unescaped, which is why the replacement is needed.
        return Uri.encode(value).replace("-", "\$")
    }

    fun makeTraceId(posId: String, adType: Int, outAdId: String, reqId: String, chainId: String): String {
        val ts = System.currentTimeMillis().toString()
        val gaId = IdUtil.getGAIDFromCache()
        val duid = IdUtil.getDUIDFromCache()
        // 各字段以"-"分隔
        val rawTraceId = "$VER" + "-" + posId + "-" + encode(outAdId) + "-" + AdStrategyDelegate.getAdSource(adType) + "-" +
                encode(gaId) + "-" + duid + "-" + ts +  "-" + encode(reqId) + "-" + encode(chainId)
        val fpRawTraceId = rawTraceId.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps the output on one line; '+', '/' and '=' are then percent-escaped by
        // encode.
        val fp = Base64.encodeToString(fpRawTraceId, Base64.DEFAULT or Base64.NO_WRAP)
        return "$FLAG" + "-" + encode(fp)
    }
}
