/*
 * Registers itself once as the application's activity lifecycle callback and forwards activity
 * events to the ad-side helpers. Creation and destruction keep ActivityStackHelper and
 * AutoPlayAdManager in step. Resume drives auto-play and the lifecycle process manager, and
 * destruction also lets that manager process dialogs. Pause, start, stop and save-state events are
 * only logged. Each forwarding call is wrapped so that a throwable is logged instead of escaping
 * into the framework's callback dispatch.
 */
package com.ixtavio.overseas.ad.entry.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ixtavio.overseas.ad.api.helper.ActivityStackHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.entry.nv.interapi.autoplay.AutoPlayAdManager
import com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle.ActivityLifeCycleProcessManager

internal object OverseasAdLifeCycleManager : Application.ActivityLifecycleCallbacks {


    /**
     * Logging is deferred through delayAsyncLog and runs before the guard, so repeat calls still
     * log and then return. The flag is set even when the application context is not an
     * Application, so registration is never attempted again in that case. Any throwable is logged,
     * not thrown.
     */
    @JvmStatic
    fun registerLifecycle(context: Context) {
        try {
            AdLogUtils.delayAsyncLog {
                AdLogUtils.i(tag, "registerLifecycle ====> context:$context" +
                        " hasInit:$hasInt" +
                        " process:${SystemUtil.getProcessName(context)}")
            }
            if (hasInt) return
            val app = context.applicationContext
            if (app is Application) {
                app.registerActivityLifecycleCallbacks(this)
            }
            hasInt = true
        } catch (t: Throwable) {
            AdLogUtils.e(tag, t)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        try {
            AdLogUtils.d(tag,"onActivityCreated ====> $activity")
            ActivityStackHelper.put(activity)
            AutoPlayAdManager.onActivityCreated(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag,t)
        }
    }

    /**
     * Two separate try blocks let dialog processing still run when stack removal or auto-play
     * handling throws.
     */
    override fun onActivityDestroyed(activity: Activity) {
        try {
            AdLogUtils.d(tag,"onActivityDestroyed ====> $activity")
            ActivityStackHelper.remove(activity)
            AutoPlayAdManager.onActivityDestroyed(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag,t)
        }

        try {
            ActivityLifeCycleProcessManager.processDialog(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag, t)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AdLogUtils.d(tag,"onActivityPaused ====> $activity")
    }

    /**
     * As on destroy, the auto-play and process-manager steps are guarded separately, so a failure
     * in the first does not skip the second.
     */
    override fun onActivityResumed(activity: Activity) {
        try {
            AdLogUtils.d(tag,"onActivityResumed ====> $activity")
            AutoPlayAdManager.onActivityResumed(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag,"AutoPlayAdManager.showAutoDisplayAd  ====> ", t)
        }

        try {
            ActivityLifeCycleProcessManager.processOnResume(activity)
        } catch (t: Throwable) {
            AdLogUtils.e(tag,"ActivityLifeCycleProcessManager.processOnResume ===> ", t)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AdLogUtils.d(tag,"onActivitySaveInstanceState ====> $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        AdLogUtils.d(tag,"onActivityStarted ====> $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        AdLogUtils.d(tag,"onActivityStopped ====> $activity")
    }

    /**
     * Volatile so that a set made on one thread is seen by later calls on others. It is set once
     * and never reset.
     */
    @Volatile
    private var hasInt = false
    private const val tag = "OverseasAdLifeCycleManager"
}
