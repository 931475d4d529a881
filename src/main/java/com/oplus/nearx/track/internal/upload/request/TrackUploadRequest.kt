/*
 * Uploads compressed, AES-encrypted content for one app to the versioned track endpoint.
 * sendRequest encrypts with appSecret as the key and passes the IV to generateParams. It signs the
 * sorted parameters plus the encrypted body with SHA-256, then posts with the signature both as a
 * "sign" parameter and through the builder. The URL path carries the SDK logo from
 * GlobalConfigHelper and the app id.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.sha256
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

class TrackUploadRequest(appId: Long) : BaseUploadRequest(appId) {

    /**
     * The optional entries app_key, brand and iv are added only when non-empty, so an empty IV
     * from failed encryption drops "iv"; timestamp and sdk_version are always set.
     */
    override fun generateParams(appId: Long, iv: String): MutableMap<String, String> {
        val random = SecureRandom()
        random.nextBytes(ByteArray(20))
        val appKey = appKey
        // nextInt(10000) gives 0..9999, so the nonce ranges from 1000 to 10999 and is never empty.
        val nonce = (random.nextInt(10000) + 1000).toString()
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val newParams = HashMap<String, String>()
        if (appKey.isNotEmpty()) {
            newParams["app_key"] = appKey
        }
        val label = PhoneMsgUtil.getUploadBrandLabel()
        if (label.isNotEmpty()) {
            newParams["brand"] = label
        }
        if (iv.isNotEmpty()) {
            newParams["iv"] = iv
        }

        if (nonce.isNotEmpty()) {
            newParams["nonce"] = nonce
        }
        newParams["timestamp"] = timeStamp
        newParams["sdk_version"] = "3043103"
        return newParams
    }

    override fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val newParamsStr = getUrlParamStr(paramMap)
        // Hashes the sorted parameter string, then the encrypted body, then the secret bytes, with
        // SHA-256.
        return (newParamsStr.toByteArray().byteMerger((bs ?: ByteArray(0)))?.byteMerger(appSecret.toByteArray()))!!.sha256()
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        val body = createSecretStatBody(content.compress(), appSecret)
        val newParams = generateParams(appId, body.second)

        // Signing happens before "sign" joins the copied map, so the signed string excludes it.
        val sign = createSignature(newParams, body.first, appSecret) ?: ""
        val tempParams = HashMap<String, String>()
        tempParams.putAll(newParams)
        tempParams["sign"] = sign
        logger.d("TrackUpload", "TrackUploadRequest sendRequest appId[$appId] sign[$sign] newParams=[$tempParams]")
        val request =
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .addParams(tempParams)

        return NetworkManager.buildUploadNetwork(
            appId,
            request.body(body.first).sign(sign).setTimeOut()
                .build("$uploadHost/v3_1/${GlobalConfigHelper.getSdkLogo()}/$appId")
        ).sendRequest()
    }
}
