/*
 * Replaces the background of the AdMob app-open ad view right after such an ad was shown.
 * onProcess continues only when a cloud config switch is on and the recorded app-open show time is
 * at most 1500 ms old. It then checks that the activity is the Google ads activity and walks decor
 * view, LinearLayout children, FrameLayout children and their children. For each child whose class
 * name contains "gms", it launches resetBackground on the main dispatcher. Any error is caught and
 * logged, never thrown.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.lifecycle

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import com.ixtavio.overseas.ad.api.AdMobAppOpenAdStatus
import com.ixtavio.overseas.ad.api.lifecycle.IActivityLifeCycleProcessor
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.entry.nv.R
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @des admob 开屏处理类
 */
object AdMobSplashAdProcessor : IActivityLifeCycleProcessor {
    const val TAG = "AdMobSplashAdProcessor"
    override fun onProcess(activity: Activity) {
        try {
            if (!CloudJsonConfigUtil.openAdMobSplashBgOptimize()){
                AdLogUtils.w(TAG,"cloudConfig openAdMobSplashBgOptimize is closed !!")
                return
            }
            // Example: shown at time t and processed at t+1200 gives 1200, so processing goes on;
            // processed at t+2000, it returns.
            if (System.currentTimeMillis() - AdMobAppOpenAdStatus.getAppOpenAdShowTime() > 1500) {
                return
            }
            AdLogUtils.w(TAG, "current appOpenAd is from admob !!!")

            val activityName = activity.javaClass.name
            //认为当前等Activity是展示开屏等，处理一下Activity的背景色
            if (activityName.contains("com.google.android.gms.ads.AdActivity")) {
                val topView = activity.window?.decorView
                if (topView !is ViewGroup) {
                    return
                }
                for (view in topView.children) {
                    if (view !is LinearLayout) {
                        continue
                    }
                    for (subView in view.children) {
                        if (subView !is FrameLayout) {
                            continue
                        }
                        // Only direct children of these FrameLayouts are checked; views nested
                        // deeper are not reached.
                        for (subSubView in subView.children) {
                            val subSubViewName = subSubView.javaClass.name
                            if (subSubViewName.contains("gms")) {
                                // The background change runs on the main dispatcher because the
                                // caller in ActivityLifeCycleProcessManager invokes onProcess from
                                // an IO coroutine.
                                CoroutineScope(Dispatchers.Main).launch {
                                    resetBackground(subSubView)
                                }
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            AdLogUtils.w(TAG, t)
        }
    }

    /**
     * @des 重置开屏广告的背景
     */
    private fun resetBackground(view:View) {
        // This runs in its own coroutine, outside onProcess's try block, so it needs its own
        // catch.
        try {
            view.setBackgroundResource(R.drawable.ad_admob_splash_bg)
            AdLogUtils.w(TAG, "current appOpenAd is from admob ,reset appOpenAd`s  background!!")
        } catch (t: Throwable) {
            AdLogUtils.w(TAG, t)
        }

    }
}
