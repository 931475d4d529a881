/*
 * Sends compressed but unencrypted content to the debug upload URL of one app. sendRequest builds
 * app_key and timestamp parameters and signs them, with the uncompressed content and appSecret, by
 * SHA-256. It then adds the signature as a "sign" parameter and to the builder before posting to
 * uploadHost/appId.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.sha256
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

class DebugModeUploadRequest(appId: Long) : BaseUploadRequest(appId) {
    companion object {
        const val TAG = "DebugModeUploadRequest"
    }

    /**
     * Produces app_key only when the key is non-empty, plus timestamp in whole seconds; no nonce
     * or IV entry is added.
     */
    override fun generateParams(appId: Long, iv: String): Map<String, String> {
        val random = SecureRandom()
        random.nextBytes(ByteArray(20))
        val appKey = appKey
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        val newParams = HashMap<String, String>()
        if (appKey.isNotEmpty()) {
            newParams["app_key"] = appKey
        }
        newParams["timestamp"] = timeStamp
        return newParams
    }

    override fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val newParamsStr = getUrlParamStr(paramMap)
        // Hashes the sorted parameter string, then the body bytes, then the secret bytes, with
        // SHA-256; a null body contributes nothing.
        return (newParamsStr.toByteArray().byteMerger((bs ?: ByteArray(0)))?.byteMerger(appSecret.toByteArray()))!!.sha256()
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        val newParams = generateParams(appId, "")
        // The signature covers the uncompressed content bytes, while the body actually sent is the
        // compressed form.
        val sign = createSignature(newParams, content.toByteArray(), appSecret) ?: ""
        // The signature is computed before "sign" is put into the copied map, so it never signs
        // itself.
        val tempParams = HashMap<String, String>()
        tempParams.putAll(newParams)
        tempParams["sign"] = sign
        logger.d(TAG, "sendRequest appId[$appId] sign[$sign] newParams=[$tempParams]")
        val request =
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .addParams(tempParams)

        return NetworkManager.buildUploadNetwork(
            appId,
            request.body(content.compress()).sign(sign).setTimeOut()
                .build("$uploadHost/$appId")
        ).sendRequest()
    }
}
