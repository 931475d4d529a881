/*
 * Shared base for the upload requests of one app. It resolves the app's key and secret through
 * TrackApi and leaves parameter generation, signing and sending to subclasses. It also supplies
 * the canonical parameter string and the AES body encryption that those subclasses sign and send.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.ext.getAESWithCBCPKCS5Padding
import com.oplus.nearx.track.internal.ext.makeSecretKey
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

abstract class BaseUploadRequest(protected val appId: Long) {
    companion object {
        private const val TAG = "BaseNetwork"
    }

    /**
     * Looked up from TrackApi on every access, not cached.
     */
    protected val appKey: String
        get() = TrackApi.getInstance(appId).appKey

    protected val appSecret: String
        get() = TrackApi.getInstance(appId).appSecret

    abstract fun sendRequest(uploadHost: String, content: String): TrackResponse

    protected abstract fun generateParams(appId: Long, iv: String): Map<String, String>
    protected abstract fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String?

    protected fun getUrlParamStr(paramMap: Map<String, String>): String {
        val sb = StringBuilder()
        val keyLi = ArrayList<String>(paramMap.keys)
        // Sorting the keys makes the string independent of map order, e.g. {b=2, a=1} gives
        // "a=1&b=2" once the trailing '&' is cut. An empty map would make the end index -1 and
        // throw.
        keyLi.sort()
        for (key in keyLi) {
            sb.append(key);
            sb.append("=");
            sb.append(paramMap[key]);
            sb.append("&");
        }
        return sb.substring(0, sb.length - 1);
    }

    // Returns the AES-encrypted body and its IV, or an empty body and IV if encryption failed.
    protected fun createSecretStatBody(body: ByteArray, aesKey: String): Pair<ByteArray, String> {
        return body.getAESWithCBCPKCS5Padding(aesKey.makeSecretKey()) ?: Pair(ByteArray(0), "")
    }
}
