/*
 * Opens a URL in WebContainerActivity and tells the caller through a callback whether it took the
 * request.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.webview.WebContainerActivity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.WebViewHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object InnerWebViewOpenHelper {
    /**
     * 通过 callback 返回是否处理
     */
    fun openUrlByInnerWebView(context: Context, url: String, callback: (Boolean) -> Unit) {
        // When system permissions are enabled, the callback receives false and no page is opened.
        if (CmnUtils.enableSystemPermissions()) {
            callback.invoke(false)
            return
        }
        val openWebContainer = {
            try {
                WebContainerActivity.start(context, true, "", url, null)
            } catch (e: Exception) {
                AdLogUtils.w("InnerWebViewOpenHelper", e)
            }
        }
        // Without multi-process support, the setup runs on an IO thread and the activity then
        // starts on Main. Otherwise it starts directly on the calling thread.
        if (!WebViewHelper.isMultiProcessSupported) {
            //这里做一下异步操作
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    WebViewHelper.supportMultiProcess(context)
                    withContext(Dispatchers.Main) {
                        openWebContainer.invoke()
                    }
                } catch (e: Exception) {
                    AdLogUtils.w("InnerWebViewOpenHelper", e)
                }
            }
        } else {
            openWebContainer.invoke()
        }
        // True is reported at once, before the async path finishes, and even if the start later
        // throws and is only logged.
        callback.invoke(true)
    }

}
