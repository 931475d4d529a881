/*
 * Every upload network control in this package subclasses this base class, which keeps the app id
 * and the request and turns the request's URL and params into the final URL. Each subclass
 * supplies its own header handling through addHeader.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.common.content.safeLogWithUrl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.logger
import java.net.URL

/**
 * @Description Base upload network control; builds the request URL from the [TrackRequest].
 *
 */
internal abstract class BaseNetworkControl(
    protected val appId: Long,
    protected val trackRequest: TrackRequest
) : IUploadNetwork {

    protected abstract fun addHeader()

    protected fun buildUrl(): URL {
        var url = trackRequest.url
        var suffix = "?"
        if (url.contains("?")) {
            suffix = "&"
        }
        trackRequest.params.forEach {
            url = url + suffix + it.key + "=" + it.value
            suffix = "&"
        }
        val requestUrl = URL(url)
        safeLogWithUrl {
            logger.d(
                "TrackUpload",
                "sendRequest url=[${requestUrl}]"
            )
        }
        return requestUrl
    }


}
