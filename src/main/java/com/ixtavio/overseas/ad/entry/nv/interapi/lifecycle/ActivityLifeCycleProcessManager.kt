/*
 * Forwards Activity lifecycle callbacks to ad-related processors. Dialogs go to
 * DialogLifecycleProcessor. On resume, the AdMob splash processor runs on an IO coroutine while
 * the debug manager runs directly on the calling thread.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.lifecycle.DialogLifecycleProcessor
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Des：把activity生命周期的回调进行分发。
 */
object ActivityLifeCycleProcessManager {

    fun processDialog(activity: Activity) {
        DialogLifecycleProcessor.onProcess(activity)
    }

    /**
     * @des 统一处理Activity onResume的地方
     */
    fun processOnResume(activity: Activity?) {
        if (activity == null) {
            return
        }
        // The weak reference lets the activity be collected if it is destroyed before the
        // coroutine runs, in which case the splash processor is skipped.
        val activityWrapper = WeakReference(activity)
        CoroutineScope(Dispatchers.IO).launch {
            activityWrapper.get()?.let {
                AdMobSplashAdProcessor.onProcess(it)
            }
        }

        // A failure in the debug handling is logged and swallowed so it cannot propagate to the
        // caller.
        try {
            OvAdDebugManager.onProcessActivity(activity)
        } catch (e: Exception) {
            AdLogUtils.w(
                "ActivityLifeCycleProcessManager",
                "调试悬浮按钮处理失败",
                e
            )
        }
    }
}
