/*
 * A WebView subclass for ad pages whose init block turns on JavaScript and DOM storage, turns off
 * zoom and accepts third-party cookies. Loading goes through loadUrl(url, offlineZipUrl, ...),
 * which first hands the shared OvAdWebClient a new OfflineResViewClientDelegateImpl built from the
 * same arguments and only then starts the load, so the first request already goes through offline
 * interception and link-jump handling. destroy tears down the view and then clears the mappings
 * held by the OfflineResourceManager object, which is shared state rather than state owned by this
 * view.
 */
package com.ixtavio.overseas.ad.api.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebView
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.webview.impl.OfflineResViewClientDelegateImpl
import com.ixtavio.overseas.ad.api.webview.jsbridge.OvAdJavaInterface
import com.ixtavio.overseas.ad.api.webview.offline.OfflineResourceManager
import java.io.File

@SuppressLint("SetJavaScriptEnabled")
class OvAdWebView : WebView {

    private val tag = "OVERSEAS_AD:H5:OFFLINE:OvAdWebView"
    /**
     * One client instance lives for the whole view; each loadUrl call only swaps the delegate
     * inside it.
     */
    private var offlineWebViewClient: OvAdWebClient = OvAdWebClient()
    /**
     * Kept only so destroy can log which page was shown.
     */
    private var startUrl: String = ""
    private var offlineZipUrl: String = ""
    private var offlinePackage: File? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, privateBrowsing: Boolean) : super(
        context,
        attrs,
        defStyleAttr,
        privateBrowsing)

    init {
        this.webViewClient = offlineWebViewClient
        this.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowContentAccess = false
            useWideViewPort = true
            loadWithOverviewMode = true
            // 缩放设置
            setSupportZoom(false) // 是否可以缩放，默认true
            setBuiltInZoomControls(false) // 是否显示缩放按钮，默认false
            displayZoomControls = false // 是否展示缩放控件
        }

        // Third-party cookies are allowed for this view only, through the process-wide
        // CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
    }

    /**
     * Each call builds a new bridge object and registers it under the script name "OverseasAd", so
     * page code reaches it as window.OverseasAd.
     */
    fun addJavascriptInterface(
        adData: IAdData,
        jsCallback: OvAdJavaInterface.IAdSenseAdCallback? = null
    ) {
        addJavascriptInterface(
            OvAdJavaInterface(adData, jsCallback),
            "OverseasAd")
    }

    override fun destroy() {
        super.destroy()
        // Runs after super.destroy, and because OfflineResourceManager is an object, the clear
        // affects its state for every OvAdWebView, not just this one.
        OfflineResourceManager.clearMapping()
        AdLogUtils.d(tag, "destroy loadUrl:$startUrl ")
    }

    /**
     * 加载url
     * @param url 地址
     * @param offlineZipUrl 离线包网络zip路径
     * @param jumpToBrowser 是否跳转浏览器打开
     */
    fun loadUrl(
        url: String,
        offlineZipUrl: String,
        jumpToBrowser: Boolean = true,
        webJumpCallback: WebJumpCallback? = null
    ) {
        val startInfo = "loadUrl:$url " +
                "\nofflineZipUrl:$offlineZipUrl " +
                "\njumpToBrowser:$jumpToBrowser\n"
        // The delegate has to be in place before loadUrl(url) below, or the first requests would
        // not see the offline package or the jump rules.
        offlineWebViewClient.setClientDelegate(
            OfflineResViewClientDelegateImpl(
            url,
            offlineZipUrl,
            jumpToBrowser,
            webJumpCallback))
        startUrl = url
        this.offlineZipUrl = offlineZipUrl
        // This resolves to the single-argument WebView.loadUrl, not back into this overload.
        loadUrl(url)
        AdLogUtils.d(tag, startInfo)
    }

    /**
     * beforeJump runs on the thread that handles the navigation, while afterJump runs later from a
     * background coroutine after the target activity has been started.
     */
    interface WebJumpCallback {
        fun beforeJump(url: String)
        fun afterJump(url: String)
    }

}
