/*
 * Singleton front of the statistics side, whose initialized and paused flags are volatile, so each
 * onEvent sees init and pause calls made on other threads. The eventId and moduleId overloads
 * discard those ids and forward the map alone, and the three-argument form always returns null.
 */
package com.ixtavio.acs.st

import android.content.Context
import com.ixtavio.acs.st.utils.LogUtil
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.st.obus.api.ObusReportManager

/**
 * Front of the statistics side: init sets up brand, region and ids (InitManager) and the OBus
 * reporter; each event is then handed to OBus. Events before init, or while paused, are dropped.
 */
class STManager private constructor() {

    companion object {
        private const val TAG = "STManager"
        private val instance = STManager()

        @JvmStatic
        fun getInstance(): STManager = instance
    }

    @Volatile
    private var initialized = false

    @Volatile
    private var paused = false

    fun enableDebugLog() {
        CmnLogUtils.enableDebug()
    }

    fun init(context: Context, brand: String?, region: String?, initParams: InitParams) {
        InitManager.instance.init(context, brand, region, initParams)
        try {
            ObusReportManager.init(context.applicationContext ?: context, region)
            // Set only after OBus init returns, so a failing OBus init keeps events dropped even
            // though InitManager already ran.
            initialized = true
        } catch (e: Exception) {
            LogUtil.e(TAG, "init OBus err!", e)
        }
    }

    fun onEvent(context: Context?, eventMap: Map<String, String>?) {
        if (context == null || eventMap == null || !initialized || paused) {
            LogUtil.d(TAG, "onEvent dropped: initialized=$initialized paused=$paused")
            return
        }
        try {
            // Exceptions from the reporter are logged here rather than thrown to the caller.
            ObusReportManager.onEvent(context, eventMap)
        } catch (e: Exception) {
            LogUtil.e(TAG, "onEvent err!", e)
        }
    }

    fun onEvent(context: Context?, eventId: String?, eventMap: Map<String, String>?): String? {
        onEvent(context, eventMap)
        return null
    }

    fun onEvent(context: Context?, eventMap: Map<String, String>?, eventId: String?, moduleId: String?) {
        onEvent(context, eventMap)
    }

    /**
     * The context is not used; pausing only flips the flag.
     */
    fun pause(context: Context) {
        paused = true
    }

    fun resume(context: Context) {
        paused = false
    }
}
