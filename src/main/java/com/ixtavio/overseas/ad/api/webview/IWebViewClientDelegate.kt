package com.ixtavio.overseas.ad.api.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * What a page of an ad serves from its offline package and which links it opens itself. A null
 * answer leaves the request to the WebView.
 */
interface IWebViewClientDelegate {
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean?
}
