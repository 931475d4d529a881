/*
 * Process-wide singleton around one Handler bound to the main looper, so runnables posted from any
 * thread run on the main thread.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import android.os.Handler
import android.os.Looper

/**
 * @FileName: MainHandlerManager
 */
class MainHandlerManager private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Built on first access under a lock, so concurrent callers share one instance.
        private val lazyInstance: Lazy<MainHandlerManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MainHandlerManager() }

        @get:JvmName("instance")
        val instance: MainHandlerManager
            get() = lazyInstance.value

        @JvmStatic
        fun getInstance(): MainHandlerManager = instance
    }

    fun postDelayRunnable(runnable: Runnable, delay: Long) {
        handler.postDelayed(runnable, delay)
    }

    fun postRunnable(runnable: Runnable) {
        handler.post(runnable)
    }

    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    fun removeCallbacksAndMessages() {
        // The null token clears every pending callback and message on this shared handler,
        // including ones other callers posted.
        handler.removeCallbacksAndMessages(null)
    }
}
