package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams.WebViewOptimizeType
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil

/**
 * Gets the WebView ready for the ads' web pages: a process other than the main one needs its own
 * WebView data directory, and the host may ask to load the WebView provider early.
 */
object WebViewHelper {
    private const val TAG = "WebViewHelper"

    @Volatile
    @JvmStatic
    var isMultiProcessSupported = false
        private set

    @JvmStatic
    @JvmOverloads
    fun supportMultiProcess(context: Context?, processName: String? = SystemUtil.getProcessName(context)) {
        if (isMultiProcessSupported) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !processName.isNullOrEmpty()
                && !SystemUtil.isMainProcess(context, processName)
            ) {
                WebView.setDataDirectorySuffix(processName)
            }
        } catch (e: Exception) {
            // A WebView already created in this process keeps its directory.
            AdLogUtils.w(TAG, "supportMultiProcess.err:$processName", e)
        }
        isMultiProcessSupported = true
    }

    /**
     * Any optimize type but NONE loads the WebView provider on the main thread once the current
     * work is done, so the first ad page opens faster.
     */
    @JvmStatic
    fun initWebComponents(context: Context, type: WebViewOptimizeType) {
        if (type == WebViewOptimizeType.OPTIMIZE_TYPE_NONE) {
            return
        }
        val appContext = context.applicationContext
        Handler(Looper.getMainLooper()).post {
            try {
                WebSettings.getDefaultUserAgent(appContext)
            } catch (e: Exception) {
                AdLogUtils.w(TAG, "initWebComponents.err:$type", e)
            }
        }
    }
}
