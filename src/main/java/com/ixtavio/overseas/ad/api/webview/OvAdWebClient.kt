/*
 * Forwards both WebView callbacks to a delegate that can be swapped at any time, or cleared with
 * null. A missing delegate or a null answer falls through to WebViewClient's default.
 */
package com.ixtavio.overseas.ad.api.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The ad WebView's client: asks the page's delegate first, then behaves as the plain client.
 */
class OvAdWebClient : WebViewClient() {
    /**
     * Volatile, as shouldInterceptRequest is called on a WebView worker thread.
     */
    @Volatile
    private var clientDelegate: IWebViewClientDelegate? = null

    fun setClientDelegate(delegate: IWebViewClientDelegate?) {
        clientDelegate = delegate
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return clientDelegate?.shouldInterceptRequest(view, request) ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null answer from the delegate means it has no opinion, so the default decides.
        return clientDelegate?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)
    }
}
