/*
 * Sends analytics events to STManager, holding them back until the SDK has been set up. init2 runs
 * initSdk on a background pool. Until that finishes, each onEvent overload wraps its event in a
 * pending listener and queues it by SoftReference. initSdk initialises STManager under the lock,
 * replays the queue, sets the volatile flag and replays again. Every event map first goes through
 * addCommonParams.
 */
package com.ixtavio.overseas.ad.interapi.delegate

import android.content.Context
import com.ixtavio.acs.st.Env
import com.ixtavio.acs.st.InitParams
import com.ixtavio.acs.st.STManager
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.delegate.IEventReport
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.AdGlobalConfig
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList

object EventReportDelegateImpl : IEventReport {
    @Volatile
    private var initialized = false
    private var lock = byteArrayOf(0)
    /**
     * Holds events queued before initialisation as soft references, so the garbage collector may
     * clear one before replay, and drainPending then skips it.
     */
    private val pendingListeners = CopyOnWriteArrayList<SoftReference<InitCompleteListener>>()

    val TAG = "EventReportDelegateImpl"

    /**
     * Before initialisation the event is wrapped in PendingEventWithName and queued. It reaches
     * STManager later with the same application context and a map that already carries the common
     * params.
     */
    override fun onEvent(context: Context?, eventId: String?, eventMap: Map<String, String>?) {
        try {
            val appContext = context?.applicationContext
            addCommonParams(eventMap)
            if (initialized) {
                STManager.getInstance().onEvent(appContext, eventId, eventMap)
            } else {
                val pendingEvent = PendingEventWithName(appContext, eventId, eventMap)
                pendingListeners.add(SoftReference(pendingEvent))
            }
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 3  error:", e)
        }
    }

    override fun onEvent(context: Context?, eventMap: Map<String, String>?) {
        try {
            val appContext = context?.applicationContext
            addCommonParams(eventMap)
            if (initialized) {
                STManager.getInstance().onEvent(appContext, eventMap)
            } else {
                val pendingEvent = PendingEvent(appContext, eventMap)
                pendingListeners.add(SoftReference(pendingEvent))
            }
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 1  error:", e)
        }
    }

    /**
     * Returns this object at once while initSdk runs later on ThreadPoolTool's business pool, so
     * events sent just after this call are normally queued, not sent.
     */
    @JvmStatic
    fun init2(
        applicationContext: Context,
        brand: String,
        region: String
    ): IEventReport {
        ThreadPoolTool.executeBizTask { initSdk(applicationContext, brand, region) }
        return this
    }

    override fun onEvent(
        context: Context?,
        eventMap: MutableMap<String, String>?,
        eventId: String?,
        moduleId: String?
    ) {
        try {
            val appContext = context?.applicationContext
            addCommonParams(eventMap)
            if (initialized) {
                STManager.getInstance().onEvent(appContext, eventMap, eventId, moduleId)
            } else {
                val pendingEvent = PendingEventWithType(appContext, eventMap, eventId, moduleId)
                pendingListeners.add(SoftReference(pendingEvent))
            }
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEvent 2  error:", e)
        }
    }

    /**
     * Unlike the onEvent overloads, this calls STManager even while initialized is false and never
     * queues. A null result or any thrown error yields an empty string.
     */
    override fun onEventWithReturn(
        context: Context?,
        eventId: String?,
        eventMap: Map<String, String>?
    ): String {
        try {
            val appContext = context?.applicationContext
            addCommonParams(eventMap)
            return STManager.getInstance().onEvent(appContext, eventId, eventMap) ?: ""
        } catch (e: Throwable) {
            AdLogUtils.i(TAG, "EventReportDelegateImpl  onEventWithReturn  error:", e)
        }
        return ""
    }

    /**
     * A null context is ignored; otherwise the call goes straight to STManager without checking
     * initialized.
     */
    override fun pause(context: Context?) {
        if (context == null) {
            return
        }
        STManager.getInstance().pause(context)
    }

    override fun resume(context: Context?) {
        if (context == null) {
            return
        }
        STManager.getInstance().resume(context)
    }

    /**
     * Adds networkId from NetworkStateManager and isExtPub as "1" or "0", overwriting existing
     * values. Null maps and maps failing the mutable check are left alone, and an exception from
     * put is logged so the event still goes out.
     */
    private fun addCommonParams(params: Map<String, String>?) {
        try {
            if (params is MutableMap<String, String>) {
                params.put("networkId", NetworkStateManager.currentNetTypeDetail)
                params.put("isExtPub", (if (AdGlobalConfig.IS_EXTERNAL_PUBLISH) 1 else 0).toString())
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    private fun initSdk(
        context: Context,
        brand: String,
        region: String
    ) {
        // The unlocked test lets later calls return without taking the lock.
        if (!initialized) {
            synchronized(lock) {
                try {
                    // 初始化st sdk
                    val startTime = System.currentTimeMillis()
                    val openDebugLog = AdLogUtils.isAdLogOpen()
                    if (openDebugLog) {
                        STManager.getInstance().enableDebugLog()
                    }
                    val initParams = InitParams.Builder()
                        .setEnv(if (AppManager.getInstance().isRelease) Env.RELEASE else Env.DEV)
                        .enableIdCollection(!IdUtil.isCollectionOff())
                        .build()
                    STManager.getInstance().init(context, brand, region, initParams)
                    AdLogUtils.i(TAG, "EventReportDelegateImpl  init: "
                            + " adLogOpen：" + openDebugLog + "  cost time:" + (System.currentTimeMillis() - startTime))
                } catch (e: Throwable) {
                    AdLogUtils.e(TAG, "EventReportDelegateImpl  init error", e)
                }

                // This sits outside the try, so the queue is replayed and the flag is set even
                // when STManager.init throws. The first drain replays what is queued so far, and
                // after the flag flips new events go straight through. The second drain catches
                // events queued by callers that read false just before the flip.
                drainPending()
                initialized = true
                drainPending()
            }
        }
    }

    /**
     * Removes from the head until empty, so replay follows arrival order; a cleared reference is
     * dropped without a call.
     */
    private fun drainPending() {
        while (pendingListeners.isNotEmpty()) {
            val ref = pendingListeners.removeAt(0)
            val listener = ref.get() ?: continue
            listener.onInitComplete()
        }
    }

    /**
     * Implemented by the three pending classes below, each forwarding its saved arguments to the
     * matching STManager.onEvent overload.
     */
    interface InitCompleteListener {
        fun onInitComplete()
    }

    private class PendingEvent(
        private val context: Context?,
        private val params: Map<String, String>?
    ) : InitCompleteListener {

        override fun onInitComplete() {
            STManager.getInstance().onEvent(context, params)
        }
    }

    private class PendingEventWithName(
        private val context: Context?,
        private val eventName: String?,
        private val params: Map<String, String>?
    ) : InitCompleteListener {

        override fun onInitComplete() {
            STManager.getInstance().onEvent(context, eventName, params)
        }
    }

    private class PendingEventWithType(
        private val context: Context?,
        private val params: MutableMap<String, String>?,
        private val eventName: String?,
        private val eventType: String?
    ) : InitCompleteListener {

        override fun onInitComplete() {
            STManager.getInstance().onEvent(context, params, eventName, eventType)
        }
    }
}
