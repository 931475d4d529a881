/*
 * Decides whether to start the OriginMobile SDK with its remote-service and anti-fraud modules,
 * and starts it at most once at a time on a background coroutine. Three entry points,
 * initInSDKInit, initInMixAdAPIRequest and initAfterMixAdDataBack, each go on only when the
 * strategy's ivtSDKInitTime matches their own moment, and then call initIfEligible. initIfEligible
 * applies, in order, the region and cloud switch, the integration check, the persisted force-close
 * flag and the strategy enable flag. The shared initStarted flag blocks repeated starts and is
 * cleared on failure so that a later trigger can retry. saveMixAPIIvtSwitch writes the force-close
 * flag that later checks read from the MMKV store.
 */
package com.ixtavio.overseas.ad.biz.mix.api.ivt

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.polygamma.ogm.OriginMobile
import com.polygamma.ogm.antifraud.AntiFraudModule
import com.polygamma.ogm.net.RemoteServiceModule
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 核心功能：安全地异步初始化Ivt-SDK，包含策略开关检查和重复初始化防护
 */
object IVTSDKInitializer {

    private val TAG = "IVTSDKInitializer"

    //isInitialized accessed from multiple threads
    private val initStarted = AtomicBoolean(false)

    /**
     * The store name includes the region read once when this object is created, so a flag saved
     * under one region is not read under another.
     */
    private val switchStore: MMKV = MMKVUtils.createMMKV("${RegionTool.getRegion(ContextHelper.getAppContext())}-IVTSDKInitializer-Switch")
    private val FORCE_CLOSE_IVT_SDK_INIT = "is_force_close_ivt_sdk" //开关key，true：此值由互调开平的开关决策

    /**
     * Cached result of isIvtSdkIntegrated: null until the first check, then reused for the life of
     * the process.
     */
    private var isIntegrated: AtomicBoolean? = null
    /**
     * Wall-clock milliseconds of the last initializer chain run on the coroutine. It stays 0 until
     * one finishes and is reported by getIvtInitStateInfo.
     */
    private var initCostMillis: Long = 0 //ivt-sdk初始化耗时
    /**
     * 初始化流程：
     * 1. 检查是否已初始化
     * 2. 判断是否为欧美地区（GDPR区域或US）
     * 3. 若为欧美地区：需云控的欧美IVT开关开启，否则不初始化
     * 4. 检查是否接入SDK
     * 5. 接入了SDK，检查互调下发的强制关闭开关（is_force_close_ivt_sdk），为 true 则不初始化
     * 6. 检查策略下发的 ivtSDKEnable 开关，未开启则不初始化
     * 7. 均通过后，异步初始化ivtSDK
     */
    internal fun initIfEligible() {
        try {
            // This is only a fast path. Two callers can both pass it, so the compareAndSet further
            // down makes the real claim.
            if (initStarted.get()) {
                AdLogUtils.d(TAG, "IVT-SDK is initialized!!")
                return
            }
            // Only regions matched by isOccidentRegion need the extra cloud switch; everywhere
            // else this step is skipped.
            if (isOccidentRegion()) {
                AdLogUtils.d(TAG, "currentRegion is occident region")
                val isOccidentIvtOpen = CloudJsonConfigUtil.isOccidentIvtOpen()
                if (!isOccidentIvtOpen) {
                    AdLogUtils.d(TAG, "occident ivt switch is not open")
                    return
                }
                AdLogUtils.d(TAG, "occident ivt switch is open")
            }
            if (isIvtSdkIntegrated()) {
                // Defaults to false, so until saveMixAPIIvtSwitch stores a value the SDK is not
                // force-closed.
                val isForceCloseIvtSDKClose = switchStore.getBoolean(FORCE_CLOSE_IVT_SDK_INIT, false)
                AdLogUtils.d(TAG, "isForceCloseIvtSDKClose = $isForceCloseIvtSDKClose")
                if (isForceCloseIvtSDKClose) {
                    AdLogUtils.d(TAG, "MixAdApiIVTSwitch not open, return")
                    return
                }
                // Missing strategy info counts as disabled.
                val isStrategyIVTSwitchOpen = AdStrategyDelegate.adStrategyCommonInfo?.ivtSDKEnable ?: false
                AdLogUtils.d(TAG, "isStrategyIVTSwitchOpen = $isStrategyIVTSwitchOpen")
                if (!isStrategyIVTSwitchOpen) {
                    AdLogUtils.d(TAG, "StrategyIVTSwitch not open, return")
                    return
                }
                // Atomically claims the single start before launching. Triggers that race in while
                // initialization is still running then see true and return.
                if (!initStarted.compareAndSet(false, true)) {
                    AdLogUtils.d(TAG, "IVT-SDK is initialized!!")
                    return
                }
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        val start = System.currentTimeMillis()
                        // The root service host for the remote-service module is kept
                        // Base64-encoded and decoded right before use.
                        val serviceHost = Base64Tool.decodeToString("b2dzdmMucGdvcmlnaW5hZC5jb20=")
                        AdLogUtils.d(TAG, "serviceHost =  $serviceHost")
                        OriginMobile.initializer()
                            .context(ContextHelper.getAppContext())
                            .addModule(
                                RemoteServiceModule.ofProvider()
                                    .rootServiceHost(serviceHost),
                            )
                            .addModule(AntiFraudModule.ofProvider())
                            .initialize(
                                AdapterBiConsumer { mobil: OriginMobile?, throwable: Throwable? ->
                                    if (throwable != null) {
                                        AdLogUtils.e(TAG, "Origin SDK initialization failed", throwable)
                                        // Clearing the flag on a reported failure lets a later
                                        // trigger try initialization again.
                                        initStarted.set(false)
                                    } else {
                                        AdLogUtils.d(TAG, "Origin SDK initialized successfully")
                                    }
                                },
                            )
                        val end = System.currentTimeMillis()
                        // Measures how long the builder chain took to return on this coroutine;
                        // for example, start 1000 and end 1250 store 250.
                        initCostMillis = end - start
                        AdLogUtils.d(TAG, "ivt-sdk init cost = $initCostMillis")
                    } catch (t: Throwable) {
                        AdLogUtils.e(TAG, "OriginMobile.initializer failed \n ${t.message}")
                        // Same reset for exceptions thrown directly by the builder chain, so a
                        // failed attempt does not block future ones.
                        initStarted.set(false)
                    }
                }
            } else {
                AdLogUtils.d(TAG, "not integration ivt-sdk !!!!")
            }
        } catch (t: Throwable) {
            // The outer catch keeps any failure in the checks from reaching the caller.
            AdLogUtils.e(TAG, t)
        }
    }

    private fun isOccidentRegion(): Boolean {
        val currentRegion = RegionTool.getRegion(ContextHelper.getAppContext())
        // The GDPR test is delegated to AdRegionUtil, and "US" is matched exactly against the
        // region string.
        return AdRegionUtil.isGdprRegion(currentRegion) || currentRegion == "US"
    }

    private fun isIvtSdkIntegrated(): Boolean {
        // Only the first call pays for the class lookup; later calls return the cached answer.
        isIntegrated?.let {
            return it.get()
        }
        try {
            // If the SDK classes are absent, the class literal or Class.forName throws. Catching
            // Throwable covers NoClassDefFoundError as well as ClassNotFoundException.
            val sdkClazz = OriginMobile::class.java
            val className = sdkClazz.name
            AdLogUtils.d(TAG, "OriginMobile class name = $className")
            //这样获取类，如果找不到类，会抛异常
            Class.forName(className)
            isIntegrated = AtomicBoolean(true)
        } catch (t: Throwable) {
            isIntegrated = AtomicBoolean(false)
            AdLogUtils.e(TAG, "not integration ivtSDK:  ", t)
        }
        return isIntegrated!!.get()
    }

    /**
     * Lets other code use the same MMKV key that saveMixAPIIvtSwitch writes.
     */
    fun getFORCE_CLOSE_IVT_SDK_INIT(): String {
        return FORCE_CLOSE_IVT_SDK_INIT
    }

    fun getIvtInitStateInfo(): String {
        val ivtInitTime = AdStrategyDelegate.adStrategyCommonInfo?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
        val ivtEnable = if (AdStrategyDelegate.adStrategyCommonInfo?.ivtSDKEnable == true) 1 else 0
        // The right-hand side still reads the AtomicBoolean property, because the local of the
        // same name is not in scope inside its own initializer.
        val initStarted = if (initStarted.get()) 1 else 0
        val forceClose = if (switchStore.getBoolean(FORCE_CLOSE_IVT_SDK_INIT, false)) 1 else 0
        // Pipe-separated fields: init time value, started, force-close, enable, cost. A started,
        // not force-closed, enabled SDK that took 250 ms ends in "|1|0|1|250".
        return "${ivtInitTime.value}|$initStarted|$forceClose|$ivtEnable|$initCostMillis"
    }

    fun initAfterMixAdDataBack(isIvtAd: Boolean) {
        try {
            if (initStarted.get()) {
                AdLogUtils.d(TAG, "initAfterMixAdDataBack IVTSDKInitializer is initialized!!")
                return
            }
            val ivtInitTime = AdStrategyDelegate.adStrategyCommonInfo?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
            AdLogUtils.d(TAG, "initAfterMixAdDataBack ivtInitTimeFromStrategy = $ivtInitTime")
            // Proceeds only for the after-response timing; missing strategy info falls back to
            // DEFAULT and returns here.
            if (ivtInitTime != IVTInitTime.AFTER_MIXAPI_RESPONSE) {
                AdLogUtils.d(TAG, "initAfterMixAdDataBack, initTime is not AFTER_MIXAPI_RESPONSE, return")
                return
            }

            // The caller decides whether the returned ad is an IVT ad; only such ads trigger
            // initialization.
            if (isIvtAd) {
                AdLogUtils.d(TAG, "initAfterMixAdDataBack IVTSDKInitializer init()!!")
                initIfEligible()
            } else {
                AdLogUtils.d(TAG, "is not ivt AD!!")
            }
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "initAfterMixAdDataBack failed $t")
        }
    }

    fun initInMixAdAPIRequest(posID: String) {
        try {
            if (initStarted.get()) {
                AdLogUtils.d(TAG, "initInMixAdAPIRequest IVTSDKInitializer is initialized!!")
                return
            }
            val commonInfo = AdStrategyDelegate.adStrategyCommonInfo
            val ivtInitTime = commonInfo?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
            AdLogUtils.d(TAG, "initInMixAdAPIRequest ivtInitTimeFromStrategy = $ivtInitTime")
            if (ivtInitTime != IVTInitTime.AFTER_MIXAPI_REQUEST) {
                AdLogUtils.d(TAG, "initInMixAdAPIRequest, initTime is not MIX_AD_API_REQUESET, return")
                return
            }
            // A missing or empty list lets every position through. With ["a","b"], posID "c"
            // returns here while "a" goes on to initIfEligible.
            val ivtSDKPosIDArray = commonInfo?.ivtSDKAdPosIDs ?: emptyList()
            if (ivtSDKPosIDArray.isNotEmpty()) {
                if (!ivtSDKPosIDArray.contains(posID)) {
                    AdLogUtils.d(TAG, "posID:$posID not in $ivtSDKPosIDArray, return")
                    return
                }
            }

            AdLogUtils.d(TAG, "initInMixAdAPIRequest IVTSDKInitializer init()!!")
            initIfEligible()
        } catch (t: Throwable) {
            AdLogUtils.e(TAG, "initInMixAdAPIRequest failed $t")
        }
    }

    fun initInSDKInit() {
        // delay suspends rather than blocking the main thread; the default of 0 ms means no wait.
        CoroutineScope(Dispatchers.Main).launch {
            val delayTime = AdStrategyDelegate.adStrategyCommonInfo?.delayInitIVTSDK ?: 0L
            AdLogUtils.d(TAG, "delayTime = $delayTime")
            delay(delayTime)
            try {
                // Checked after the delay, because another trigger may have started the SDK in the
                // meantime.
                if (initStarted.get()) {
                    AdLogUtils.d(TAG, "initInSDKInit IVTSDKInitializer is initialized!!")
                    return@launch
                }
                val ivtInitTime = AdStrategyDelegate.adStrategyCommonInfo?.ivtSDKInitTime ?: IVTInitTime.DEFAULT
                AdLogUtils.d(TAG, "initInSDKInit ivtInitTimeFromStrategy = $ivtInitTime")
                if (ivtInitTime != IVTInitTime.IN_SDK_INIT) {
                    AdLogUtils.d(TAG, "initInSDKInit, initTime is not SDK_INIT, return")
                    return@launch
                }
                AdLogUtils.d(TAG, "initInSDKInit IVTSDKInitializer init()!!")
                initIfEligible()
            } catch (t: Throwable) {
                AdLogUtils.e(TAG, "initInSDKInit failed $t")
            }
        }
    }

    fun saveMixAPIIvtSwitch(isIvtSdkForceClose: Boolean) {
        AdLogUtils.d(TAG, "save isIvtSdkForceClose = $isIvtSdkForceClose")
        // Only affects later initIfEligible calls; it does not stop an SDK that has already
        // started.
        switchStore.putBoolean(FORCE_CLOSE_IVT_SDK_INIT, isIvtSdkForceClose)
    }
}
