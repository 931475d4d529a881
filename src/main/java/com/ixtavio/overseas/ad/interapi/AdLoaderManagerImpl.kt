/*
 * Every init form ends in init(InitParams, IInitCallback): the four-argument form passes null
 * initParams, and the five-argument form builds new InitParams from its arguments. The other
 * methods forward to AppManager, AdStrategyLoader, AdLogUtils, ThirdSdkDelegate and TCStringUtil.
 * The release flag stored on AppManager during init is what isDevSDK reads back, and it decides
 * whether initAfterStrategy sets up the debug tools.
 */
package com.ixtavio.overseas.ad.interapi

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.AdGlobalConfig
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.IInitCallback
import com.ixtavio.overseas.ad.api.TraceUtil
import com.ixtavio.overseas.ad.api.assitant.AdAssistantManager
import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.api.utils.TCStringUtil
import com.ixtavio.overseas.ad.biz.mix.api.MixInitParam
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.interapi.MixAdManagerImpl
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate
import com.ixtavio.overseas.ad.cmn.base.thread.OverseasAdThreadCrashHandler
import com.ixtavio.overseas.ad.cmn.interapi.cmp.CmpManager
import com.ixtavio.overseas.ad.entry.api.OverseasAdLifeCycleManager
import com.ixtavio.overseas.ad.entry.nv.interapi.AdLoaders
import com.ixtavio.overseas.ad.internal.assistant.AssistantStorage
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

/**
 * The SDK init and its facade calls. init runs the steps that need no network on the caller's
 * thread: the init flag and callback, the app-level state, the delegates, the crash handler, the
 * network state and the activity lifecycle. The strategy fetch waits for the strategy server, so
 * it and all that depends on it (the own-ad SDK, third-party channels, pre-requests, track-link
 * retries, consent, the debug tools) run on a background thread, in that order.
 */
class AdLoaderManagerImpl : AdLoaderManagerApi {

    override fun init(context: Context, appKey: String, appSecret: String, region: String) {
        // Null initParams means brand, consent options and download config are all passed to the
        // builder as null.
        init(context, appKey, appSecret, region, null)
    }

    /**
     * The old form: the app key is the app id. Brand and the other settings come from initParams
     * when given.
     */
    @Deprecated("init(InitParams, IInitCallback)")
    override fun init(context: Context, appKey: String, appSecret: String, region: String, initParams: InitParams?) {
        // Only brand, cmpOptions and oapsDownloadConfig are read from initParams; the context,
        // appKey as the app id, and region come from the arguments.
        val params = InitParams.Builder(context)
            .setAppId(appKey)
            .setRegion(region)
            .setBrand(initParams?.brand)
            .setCmpOptions(initParams?.cmpOptions)
            .setOapsDownloadConfig(initParams?.oapsDownloadConfig)
            .build()
        // No callback is registered on this path.
        init(params, null)
    }

    override fun init(param: InitParams, callback: IInitCallback?) {
        // The callback is registered before the background task is queued, so it is in place when
        // that task reports strategy or init completion.
        AdInitCallbacks.addCallback(callback)
        AdInitCallbacks.init()

        val appContext = param.context.applicationContext
        // Set only when empty, so a later init keeps the first application context.
        if (ContextHelper.getAppContext() == null) {
            ContextHelper.setAppContext(appContext)
        }
        // Set before the background task starts, which reads it through isDevSDK.
        AppManager.getInstance().setIsRelease(AdGlobalConfig.IS_EXTERNAL_PUBLISH)
        AppManager.getInstance().init(param)
        // Ended by AdInitCallbacks.onInitComplete.
        TraceUtil.beginSection(TAG)
        OvAdInitLogger.i(TAG, "init:$param")

        DelegateInitializer.initDelegates(param)
        // The crash handler needs both the caller's switch and the cloud config switch.
        if (param.openThreadExceptionHandler && CloudJsonConfigUtil.openExceptionHandler()) {
            OverseasAdThreadCrashHandler.install()
        }
        NetworkStateManager.init(appContext)
        OverseasAdLifeCycleManager.registerLifecycle(appContext)

        // Catches Throwable, so errors as well as exceptions from any background step end here,
        // and the steps after the failing one are skipped.
        ThreadPoolTool.executeIOTask {
            try {
                initAfterStrategy(appContext, param)
            } catch (e: Throwable) {
                OvAdInitLogger.e(TAG, "init failed", e)
                // The callbacks still hear that the init is over.
                if (!AdInitCallbacks.getHasInitComplete()) {
                    AdInitCallbacks.onInitComplete()
                }
            }
        }
    }

    private fun initAfterStrategy(appContext: Context, param: InitParams) {
        AdStrategyLoader.getInstance().init(appContext)
        // Reported right after the strategy loads, before the channels below start.
        AdInitCallbacks.onStrategyInitComplete()

        MixAdManagerImpl().init(MixInitParam(param.oapsDownloadConfig))
        // Runs after the own-ad SDK init and takes the channel app info map from
        // AdStrategyDelegate at this point.
        ThirdSdkDelegate.init(param, AdStrategyDelegate.getChannelAppInfoDataMap())

        IVTSDKInitializer.initInSDKInit()
        AdLoaders.checkPreRequestWhenSdkInit()
        RetryTrackLinkManager.init()
        AppManager.getInstance().updateGaidAndOpenId()

        // A null region is passed as an empty string to the cloud config check.
        TCStringUtil.isValidAdRequestByTCString(
            param, CloudJsonConfigUtil.enableTCStringRegionParsing(param.region ?: "")
        )
        // Consent is initialised only when the caller supplied cmpOptions.
        if (param.cmpOptions != null) {
            CmpManager.initCmp()
        }

        if (isDevSDK()) {
            // The debug assistant shows these two.
            AssistantStorage.put("sdk_init_param", param.toString())
            AssistantStorage.put("sdk_init_time", System.currentTimeMillis().toString())
            OvAdDebugManager.init(appContext)
            AdAssistantManager.init(appContext)
        }
    }

    override fun removeInitCallback(callback: IInitCallback?) {
        AdInitCallbacks.removeCallback(callback)
    }

    override fun exit(context: Context?) {
        AppManager.getInstance().exit()
    }

    override fun getSdkVerName(): String = CmnUtils.getSdkVerName()

    override fun getSdkVerCode(): Int = CmnUtils.getSdkVerCode()

    override fun getSdkBuildTime(): String = AppManager.getInstance().sdkBuildTime

    override fun openDebugLog(inputContext: Context?) {
        AdLogUtils.enableDebug()
    }

    /**
     * Reads the release flag set from AdGlobalConfig.IS_EXTERNAL_PUBLISH in init; true when that
     * flag was false.
     */
    override fun isDevSDK(): Boolean = !AppManager.getInstance().isRelease

    override fun hasAdStrategy(context: Context?, posId: String?): Boolean {
        // A null or empty posId gives false without asking the loader; otherwise the result is
        // true only when the loader holds data for that position.
        return !posId.isNullOrEmpty() && AdStrategyLoader.getInstance().getPosIdInfoData(posId) != null
    }

    override fun showThirdSdkDebugger(inputContext: Context?, spChannelCode: Int) {
        // A null context does nothing.
        if (inputContext != null) {
            ThirdSdkDelegate.showThirdSdkDebugger(inputContext, spChannelCode)
        }
    }

    override fun setTCString(tcString: String?) {
        // Stored first; parsing then uses the region AppManager holds, not one passed in.
        AppManager.getInstance().tcString = tcString
        TCStringUtil.tcStringParse(
            tcString, CloudJsonConfigUtil.enableTCStringRegionParsing(AppManager.getInstance().region)
        )
    }

    private companion object {
        /**
         * Used as the log tag and the trace section name.
         */
        const val TAG = "AdLoaderManagerImpl"
    }
}
