/*
 * Decides, for each WebView request, whether to serve it from an offline zip package and whether a
 * navigation should leave the view. shouldInterceptRequest asks OfflineResourceManager for a
 * response only on GET requests when a zip URL is set, and returns null otherwise so the WebView
 * loads from the network. shouldOverrideUrlLoading treats an http(s) GET to a host other than the
 * start page's as a jump. It returns true at once, then after 100 ms opens the link in an external
 * browser or in WebContainerActivity. Every other case returns null.
 */
package com.ixtavio.overseas.ad.api.webview.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.webview.WebContainerActivity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.webview.IWebViewClientDelegate
import com.ixtavio.overseas.ad.api.webview.OvAdWebView
import com.ixtavio.overseas.ad.api.webview.offline.OfflineResourceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OfflineResViewClientDelegateImpl(
    private var webUrl: String,
    private val offlineZipUrl: String,
    private val jumpByBrowser: Boolean, // 是否用外部浏览器
    private val jumpCallback: OvAdWebView.WebJumpCallback?
) : IWebViewClientDelegate {

    private val tag = "OVERSEAS_AD:AD_LOADER:OFFLINE:OfflineResViewClientDelegateImpl"

    override fun shouldInterceptRequest(
        view: WebView?, request: WebResourceRequest?
    ): WebResourceResponse? {

        // The timing covers only the offline lookup, not the logging.
        val startTime = System.currentTimeMillis()
        var isOfflineRes = false
        var resourceResponse: WebResourceResponse? = null
        try {
            val url = request?.url?.toString() ?: ""
            // POST requests, and any request when no zip URL was given, skip the lookup and go to
            // the network.
            if (request?.method == "GET"
                && !TextUtils.isEmpty(offlineZipUrl)
                && !TextUtils.isEmpty(url)
            ) {
                // A null result means the package does not hold this URL, so isOfflineRes stays
                // false.
                OfflineResourceManager.shouldInterceptRequest(webUrl, offlineZipUrl, view, request)?.let {
                    isOfflineRes = true
                    resourceResponse = it
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        val costTime = System.currentTimeMillis() - startTime
        // The log text is built later from captured values; hits are logged at warn level so they
        // stand out from misses.
        AdLogUtils.delayAsyncLog {
            val logInfo = "shouldInterceptRequest ====> " +
                    "\n[PARAMS] " +
                    "\n     webUrl: ${webUrl}" +
                    "\n     request url: ${request?.url}" +
                    "\n     request method & head: ${request?.method} ${request?.requestHeaders}" +
                    "\n     check offline resource in offlineZipUrl: $offlineZipUrl" +
                    "\n[RESULT] " +
                    "\n     isOfflineRes: $isOfflineRes" +
                    "\n     cost time: $costTime" +
                    "\n     webResourceResponse: $resourceResponse"
            if (isOfflineRes) {
                AdLogUtils.w(tag, logInfo)
            } else {
                AdLogUtils.d(tag, logInfo)
            }
        }
        return resourceResponse
    }

    /**
     * The nullable result separates "handled here" (true) from "no decision" (null); this method
     * never returns false.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean? {

        try {
            val jumpUrl = request?.url?.toString() ?: ""
            // When the view is null, the app context is used, which is why the browser intent
            // below needs FLAG_ACTIVITY_NEW_TASK.
            val context: Context? = view?.context ?: ContextHelper.getAppContext()
            // The "http" prefix also matches "https".
            val isHttpGet = request?.method == "GET" && jumpUrl.startsWith("http")
            var needJump = false
            try {
                // only jump away when the request leaves the start page's host
                val fistHost = Uri.parse(webUrl).host
                if (fistHost == null || fistHost != request?.url?.host) {
                    needJump = isHttpGet
                }
            } catch (e: Exception) {
                AdLogUtils.w(tag, e)
                // When the URL cannot be parsed, the request is treated as leaving the host.
                needJump = isHttpGet
            }
            val logInfo = "shouldOverrideUrlLoading ====> " +
                    "\n     webUrl: ${webUrl}" +
                    "\n     request url: ${request?.url}" +
                    "\n     request method: ${request?.method}" +
                    "\n     needJump: $needJump" +
                    "\n     jumpByBrowser: $jumpByBrowser" +
                    "\n     request method & head: ${request?.method} ${request?.requestHeaders}"
            AdLogUtils.d(tag, logInfo)
            if (needJump) {
                jumpCallback?.beforeJump(jumpUrl)
                // The scope is not tied to the view, so the jump still runs after the view is
                // destroyed.
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        delay(100)
                        if (jumpByBrowser) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl))
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context?.startActivity(intent)
                            } catch (e: Exception) {
                                AdLogUtils.e(tag, e)
                                // If the browser cannot be started, for example because no
                                // activity handles the URL, the link opens in the in-app container
                                // instead.
                                WebContainerActivity.start(context, jumpUrl)
                            }
                        } else {
                            WebContainerActivity.start(context, jumpUrl)
                        }
                        // This is skipped if WebContainerActivity.start throws, because the outer
                        // catch takes over.
                        jumpCallback?.afterJump(jumpUrl)
                    } catch (e: Exception) {
                        AdLogUtils.e(tag, e)
                    }
                }
                // Returned before the coroutine runs, so the WebView cancels its own navigation
                // right away.
                return true
            }
            return null
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        return null
    }
}
