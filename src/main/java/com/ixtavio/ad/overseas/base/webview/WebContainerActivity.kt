/*
 * Opens an ad URL in a single-WebView activity and routes back and key presses through an optional
 * listener. start checks its inputs, parks the listener in a static slot and launches the activity
 * with the URL, title and JavaScript flag as extras. onCreate claims that listener and builds the
 * WebView, and onDestroy releases both.
 */
package com.ixtavio.ad.overseas.base.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener

/**
 * The in-app web page that ad clicks open: one WebView showing the given URL. Links open inside
 * it; back goes back in its history, then closes the page. A listener given to [start] is asked
 * first about back and key presses.
 */
class WebContainerActivity : Activity() {

    companion object {
        private const val TAG = "WebContainerActivity"
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_ENABLE_JS = "enableJs"

        /**
         * Carries the listener from start to the next onCreate outside the Intent. It holds only
         * one, so a second start before the first activity is created replaces it.
         */
        @Volatile
        private var pendingListener: IActivityActionListener? = null

        @JvmStatic
        fun start(context: Context?, url: String?) {
            start(context, false, "", url, null)
        }

        @JvmStatic
        fun start(
            context: Context?,
            enableJs: Boolean,
            title: String?,
            url: String?,
            listener: IActivityActionListener?
        ) {
            if (context == null || url.isNullOrEmpty()) {
                CmnLogUtils.w(TAG, "start: no context or url, url=$url")
                return
            }
            pendingListener = listener
            val intent = Intent(context, WebContainerActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ENABLE_JS, enableJs)
            // A non-Activity context, such as the application context, has no task to start into,
            // so NEW_TASK is required.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var webView: WebView? = null
    private var actionListener: IActivityActionListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taking the listener and clearing the slot keeps a later instance from receiving the same
        // listener.
        actionListener = pendingListener
        pendingListener = null
        val url = intent.getStringExtra(EXTRA_URL)
        // Without a URL extra the activity closes before any view is built.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        intent.getStringExtra(EXTRA_TITLE)?.takeIf { it.isNotEmpty() }?.let { title = it }
        val view = WebView(this)
        // JavaScript stays off unless start was given enableJs true; the one-argument start passes
        // false.
        view.settings.javaScriptEnabled = intent.getBooleanExtra(EXTRA_ENABLE_JS, false)
        view.webViewClient = WebViewClient()
        setContentView(view)
        webView = view
        view.loadUrl(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only an explicit true from the listener consumes the press; false or no listener falls
        // through.
        if (actionListener?.handleBackNavigation() == true) {
            return
        }
        val view = webView
        if (view != null && view.canGoBack()) {
            view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && actionListener?.onKeyDown(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        actionListener = null
        super.onDestroy()
    }
}
