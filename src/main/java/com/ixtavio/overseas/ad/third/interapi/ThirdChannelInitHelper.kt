/*
 * Starts the third-party ad SDKs listed in a channel map. It logs the inputs and stops early when
 * the map is empty, system permissions are enabled, sell mode is on or every channel is skipped.
 * Otherwise it sets up WebView support and starts each channel's loader in its own coroutine.
 * Outcomes are reported through AdInitCallbacks and failures are recorded in CommonRecorder. Every
 * early return and the normal end call AdInitCallbacks.onInitComplete once.
 */
package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.inspect.record.CommonRecorder
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.WebViewHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.ixtavio.overseas.ad.strategy.utils.SellModeWithCloudConfigUtil
import com.ixtavio.overseas.ad.third.api.pro.AdMobChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.AppLovinChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.FacebookChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.MyTargetChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.PangleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.ThirdBaseChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.VungleChannelLoader
import com.ixtavio.overseas.ad.third.api.pro.YandexChannelLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ThirdChannelInitHelper {

    @JvmStatic
    fun initThirdSdk(
        params: InitParams?, channelMap: Map<Int, ChannelAppInfoData?>?,
    ) {
        val mainContext = ContextHelper.getAppContext()
        val processName = SystemUtil.getProcessName(mainContext)
        AdLogUtils.delayAsyncLog {
            OvAdInitLogger.i(
                "ThirdChannelInitHelper", """initThirdSdk start >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
                    processName:$processName
                    hasInitParam:${params != null}
                    openWebViewOptimize:${params?.webViewOptimizeType}
                    skipInitChannelList:${params?.skipInitChannelList}
                    channelMap:$channelMap"""
            )
        }
        // A null or empty map still counts as a finished init, so listeners waiting on
        // onInitComplete are released.
        if (channelMap.isNullOrEmpty()) {
            AdInitCallbacks.onInitComplete()
            OvAdInitLogger.w("ThirdChannelInitHelper", "init: channelMap is empty")
            return
        }
        // Checked before any WebView work, so nothing is set up when this flag is on.
        if (CmnUtils.enableSystemPermissions()) {
            OvAdInitLogger.w("ThirdChannelInitHelper", "init: enableSystemPermissions")
            AdInitCallbacks.onInitComplete()
            return
        }
        // Runs before initWebComponents, and only when the current process is not the main one.
        if (!SystemUtil.isMainProcess(mainContext, processName)) {
            WebViewHelper.supportMultiProcess(mainContext, processName)
        }
        if (params != null) {
            // Any exception here, including the NullPointerException from mainContext!! when no
            // app context exists, is logged and init goes on.
            try {
                WebViewHelper.initWebComponents(
                    mainContext!!, params.webViewOptimizeType
                )
            } catch (e: Exception) {
                OvAdInitLogger.w("ThirdChannelInitHelper", "init: init webview failed", e)
            }
        }
        // The WebView steps above have already run even when sell mode ends init here.
        if (SellModeWithCloudConfigUtil.checkIsSellMode(mainContext)) {
            OvAdInitLogger.w("ThirdChannelInitHelper", "init: skip in sell mode")
            AdInitCallbacks.onInitComplete()
            return
        }
        // A null skip list keeps every channel, and LinkedHashMap keeps channelMap's order. For
        // example, keys {1, 2, 3} with skip list [2] leave {1, 3}.
        val skipChannels: ArrayList<Int>? = params?.skipInitChannelList
        val filterChannels: MutableMap<Int, ChannelAppInfoData?> = LinkedHashMap()
        channelMap.forEach {
            if (null == skipChannels || !skipChannels.contains(it.key)) {
                filterChannels[it.key] = it.value
            }
        }
        // Reached when every key in channelMap is in the skip list.
        if (filterChannels.isEmpty()) {
            OvAdInitLogger.w("ThirdChannelInitHelper", "init: skipInitChannelList is empty")
            AdInitCallbacks.onInitComplete()
            return
        }

        filterChannels.forEach {

            // Each channel gets a fresh scope, so channels start in parallel, one failure does not
            // stop the others, and nothing here waits for them.
            CoroutineScope(Dispatchers.Default).launch {
                val key = it.key
                val value = it.value
                try {
                    // A key that matches no Channel value gives a null loader, so init is skipped,
                    // yet the channel is still reported as succeeded below.
                    val adLoader: ThirdBaseChannelLoader? = when (key) {
                        Channel.GOOGLE.value -> {
                            AdMobChannelLoader
                        }

                        Channel.FACEBOOK.value -> {
                            FacebookChannelLoader
                        }

                        Channel.VUNGLE.value -> {
                            VungleChannelLoader
                        }

                        Channel.PANGLE.value -> {
                            PangleChannelLoader
                        }

                        Channel.APPLOVIN.value -> {
                            AppLovinChannelLoader
                        }

                        Channel.MYTARGET.value -> {
                            MyTargetChannelLoader
                        }

                        Channel.YANDEX.value -> {
                            YandexChannelLoader
                        }
                        else -> {
                            null
                        }
                    }
                    AdLogUtils.delayAsyncLog {
                        OvAdInitLogger.i(
                            "ThirdChannelInitHelper",
                            "init: key = $key, adLoader = $adLoader, value = $value"
                        )
                    }
                    adLoader?.init()
                    AdInitCallbacks.onChannelInitComplete(key, value, true)
                } catch (throwable: Throwable) {
                    // Catching Throwable reports errors as well as exceptions as a failed channel.
                    // A ChannelException supplies its own code, anything else is recorded as -1,
                    // and a null message becomes an empty string.
                    AdInitCallbacks.onChannelInitComplete(key, value, false)
                    val code =
                        if (throwable is ChannelException) throwable.code else -1
                    CommonRecorder.recordChannelInitFailed(key, code, throwable.message ?: "")
                    OvAdInitLogger.e("ThirdChannelInitHelper", throwable)
                }
            }

        }
        // Called right after the coroutines are launched, so it can fire before any channel's
        // onChannelInitComplete.
        AdInitCallbacks.onInitComplete()
        OvAdInitLogger.i(
            "ThirdChannelInitHelper",
            "initThirdSdk end >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n" +
                    "                    processName:$processName"
        )
    }

}
