/*
 * Contract of an HTTP backend: runs a request synchronously, cancels by request or by its id, and
 * reports HTTP DNS support.
 */
package com.ixtavio.ad.net.impl

import android.content.Context
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse

/**
 * One HTTP implementation of the network layer.
 */
interface IOvAdNetImpl {
    fun supportHttpDns(): Boolean

    fun cancelRequest(httpRequest: HttpRequest)

    fun cancelRequest(requestId: String)

    fun execSync(context: Context, httpRequest: HttpRequest): HttpResponse
}
