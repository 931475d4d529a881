/*
 * Picks the transport for a track request: OkHttp-based when the OkHttp flag is set, otherwise
 * HttpsURLConnection.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.IUploadNetwork
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest

object NetworkManager {
    private var isSupportOkhttp: Boolean = true

    /**
     * Builds a new control object on every call, and the caller then invokes sendRequest on it.
     */
    fun buildUploadNetwork(appKey: Long, trackRequest: TrackRequest): IUploadNetwork {
        return if (isSupportOkhttp) {
            OkHttpClientNetworkControl(appKey, trackRequest)
        } else {
            HttpsURLConnectionNetworkControl(appKey, trackRequest)
        }
    }
}
