/*
 * Builds and sends a signed upload of compressed, AES-encrypted content to the balance endpoint of
 * one app. sendRequest encrypts the content and passes the resulting IV into generateParams. It
 * then signs the parameters together with the encrypted body and hands the built request to
 * NetworkManager. Two signatures travel with it: an MD5 "sign" inside the parameters and an
 * HMAC-SHA1 value given to the builder's sign step.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.getHmacSHA1
import com.oplus.nearx.track.internal.ext.md5
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

class BalanceUploadRequest(appId: Long) : BaseUploadRequest(appId) {
    override fun generateParams(appId: Long, iv: String): MutableMap<String, String> {
        val random = SecureRandom()
        random.nextBytes(ByteArray(20))
        // nextInt(10000) yields 0..9999, so the nonce is a decimal string from 1000 to 10999.
        val nonce = (random.nextInt(10000) + 1000).toString()
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // MD5 of appId, nonce, timestamp and a fixed suffix, joined in that order with no
        // separators.
        val sign = (appId.toString() + nonce + timeStamp + "YOUR_BALANCE_SECRET").md5()
        val newParams =
            hashMapOf("brand" to PhoneMsgUtil.getUploadBrandLabel(), "nonce" to nonce, "timestamp" to timeStamp, "sign" to sign, "sdk_version" to "3043103", "module_id" to appId.toString())
        if (iv.isNotEmpty()) {
            newParams["iv"] = iv
        }
        return newParams
    }

    override fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val newParamsStr = getUrlParamStr(paramMap)
        // Signs the sorted parameter string followed by the body bytes with HMAC-SHA1 keyed by
        // appSecret; a null body adds no bytes.
        return (newParamsStr.toByteArray().byteMerger((bs ?: ByteArray(0))))!!.getHmacSHA1(appSecret)
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        // The AES key here is appKey; if encryption fails the body is empty, and the empty IV
        // keeps "iv" out of the parameters.
        val body = createSecretStatBody(content.compress(), appKey)
        val newParams = generateParams(appId, body.second)
        logger.d("TrackBalance", "BalanceUploadRequest sendRequest appId[$appId] newParams=[$newParams]")

        val request =
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .addParams(newParams)
                .body(body.first)

        // The signed map is the same one sent as query parameters, so the MD5 sign entry is
        // covered too.
        val sign = createSignature(newParams, body.first, appSecret)

        return NetworkManager.buildUploadNetwork(appId, request.sign(sign ?: "").setTimeOut().build("$uploadHost/v3/balance/$appId"))
            .sendRequest()

    }
}
