/*
 * Opens the debug tool of one mediation SDK chosen by a channel value: AppLovin's mediation
 * debugger, the AdMob ad inspector, Pangle's test suite or Yandex's debug panel. Each path catches
 * any Throwable, logs it and shows its message in a long toast posted to the main thread, and an
 * unknown or null channel is reported the same way.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import android.widget.Toast
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.bytedance.sdk.openadsdk.mtestsuite.api.PAGMTestSuite
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.yandex.mobile.ads.common.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  debug mediation third sdk  mainly
 */
internal object DebugUtil {
    @JvmStatic
    fun showDebugTool(context: Context?, channel: Int?) {
        AdLogUtils.i(
            "DebugUtil",
            "debugThirdSdk ====> context:$context channel:$channel"
        )
        // A null channel matches no branch and ends in the else case.
        when (channel) {
            Channel.APPLOVIN.value -> {
                debugApplovinMax(context)
            }
            Channel.GOOGLE.value -> {
                try {
                    AdMobSdkUtil.openAdInspector(context)
                } catch (t: Throwable) {
                    AdLogUtils.e(
                        "DebugUtil",
                        "debugThirdSdk ====> debug adMob err",
                        t
                    )
                    // A throw with no message still toasts, showing only the prefix.
                    toastMsg(t.message?:"")
                }
            }
            Channel.PANGLE.value -> {
                try {
                    PAGMTestSuite.launchTestSuite(context)
                } catch (t: Throwable) {
                    AdLogUtils.e(
                        "DebugUtil",
                        "debugThirdSdk ====> debug pangle  err",
                        t
                    )
                    toastMsg(t.message?:"")
                }
            }
            Channel.YANDEX.value -> {
                try {
                    // A null context throws here and is reported by the catch below.
                    MobileAds.showDebugPanel(context!!)
                } catch (t: Throwable) {
                    AdLogUtils.e(
                        "DebugUtil",
                        "debugThirdSdk ====> debug yandex  err",
                        t
                    )
                    toastMsg(t.message?:"")
                }
            }
            else -> {
                val msg = "debugThirdSdk ====> no channel debug tool!!  $channel"
                AdLogUtils.e("DebugUtil", msg)
                toastMsg(msg)
            }
        }
    }

    private fun toastMsg(msg: String) {
        // Toasts use the application context, so a null caller context does not stop them; any
        // failure here is only logged.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                Toast.makeText(ContextHelper.getAppContext()!!, "mediation debug:: $msg", Toast.LENGTH_LONG).show()
            } catch (ex: Exception) {
                AdLogUtils.e("DebugUtil",ex)
            }
        }
    }

    private fun debugApplovinMax(context: Context?) {
        try {
            // A null context falls back to the application context for both the settings and the
            // SDK instance.
            val targetContext = context ?: ContextHelper.getAppContext()
            // Every configured AppLovin app entry gets its own SDK instance and debugger call;
            // with no delegate or map nothing opens and nothing is toasted.
            AdStrategyDelegate.delegate?.getChannelAppInfoDataMap()?.values?.forEach { data ->
                if (data.channel == Channel.APPLOVIN.value) {
                    AppLovinSdk.getInstance(data.appId,
                        AppLovinSdkSettings(targetContext),
                        targetContext).showMediationDebugger()
                }
            }
        } catch (t: Throwable) {
            AdLogUtils.e(
                    "DebugUtil",
                "debugThirdSdk ====> debugMax err",
                t
            )
            toastMsg(t.message?:"")
        }
    }
}
