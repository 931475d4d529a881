/*
 * Holds the SDK's process-wide settings in one lazily created singleton and runs the startup
 * sequence that fills them. init() checks the params and always passes them to OvCmnManger. On the
 * first call, or the first after exit(), it copies the params into the fields, starts image setup
 * on a pool thread, initializes the network helper and reads the host package's name and version.
 * Other classes, such as ErrorResult, read these fields back through instance, and exit() only
 * clears isInit so the next init() fills everything again.
 */
package com.ixtavio.overseas.ad.cmn.base

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.OvCmnManagerInitParams
import com.ixtavio.ad.overseas.base.OvCmnManger
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.MaterialEffectSwitch
import com.ixtavio.overseas.ad.api.params.CmpInitOptions
import com.ixtavio.overseas.ad.api.utils.AdImageUtils
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.cmn.base.data.PkgInfoData

/**
 * @description: 初始化和通用模块
 **/
class AppManager private constructor() {
    var appId: String? = null
        private set

    // Falls back to the global application context when init() has not stored one yet
    var context: Context? = null
        get() = field ?: ContextHelper.getAppContext()
        private set
    /**
     * Set only as the last step of the init block, so an exception from any earlier step leaves it
     * false and the next init() runs the whole block again.
     */
    var isInit = false
        private set
    var region = ""
        private set
    var brand = ""
        private set
    var systemId: String? = null
        private set
    var channelId: String? = null
        private set
    var isRelease = false

    var lightOsFlag: Int? = null
        private set
    var appInfoData: PkgInfoData? = null
        private set
    var activeTime: Long? = null
        private set
    var cmpInitOptions: CmpInitOptions? = null
    var roundLogo:Int? = null
        private set
    var leftTopLogo: Int? = null
        private set
    var bottomLogo: Int? = null
        private set
    var enableTrace = false
        private set
    var sdkBuildTime = ""
    var tcString: String? = null
    var vendorId: List<String>? = emptyList()

    // The next init takes its params again; AdInitCallbacks keeps its flags.
    fun exit() {
        isInit = false
    }

    // No init parameter switches material effects on.
    fun getMaterialEffectSwitch(): MaterialEffectSwitch = MaterialEffectSwitch.OFF

    /**
     * Writes through the singleton; the constructor is private, so instance is the only AppManager
     * and this is the same as setting this.isRelease.
     */
    fun  setIsRelease(isRelease:Boolean){
        instance.isRelease = isRelease
    }

    fun init(initParams: InitBaseParams) {
        // A null or empty appId, brand or region throws before anything is stored, so the !!
        // conversions below cannot meet null.
        if (TextUtils.isEmpty(initParams.appId) || TextUtils.isEmpty(initParams.brand) || TextUtils.isEmpty(
                initParams.region
            )
        ) {
            throw IllegalArgumentException("initParams is error!")
        }
        // Runs on every call, including repeat calls while already initialized; the block below
        // runs only while isInit is false.
        OvCmnManger.instance.init(
            OvCmnManagerInitParams(
                initParams.context.applicationContext,
                initParams.appId!!,
                initParams.brand!!,
                initParams.region!!,
                initParams.logDelegate
            )
        )
        if (!isInit) {
            enableTrace = initParams.enableTrace
            appId = initParams.appId
            systemId = initParams.systemId
            channelId = initParams.channel
            activeTime = initParams.activeTime
            context = initParams.context.applicationContext
            val t0 = System.currentTimeMillis()
            roundLogo = initParams.roundLogo
            leftTopLogo = initParams.topLogo
            bottomLogo = initParams.bottomLogo
            lightOsFlag = initParams.lightOsFlag;
            brand = initParams.brand ?: ""
            region = initParams.region ?: ""
            cmpInitOptions = initParams.cmpOptions
            val t1 = System.currentTimeMillis()
            CmnLogUtils.d(TAG, "initParams value init... $initParams")
            // Image setup is queued on the business thread pool, so it may still be running after
            // init() returns.
            ThreadPoolTool.executeBizTask {
                initAdImages(initParams)
            }
            CmnLogUtils.d(TAG, "registerNetworkReceiver init cost time " + (t1 - t0))
            val t2 = System.currentTimeMillis()
            CmnLogUtils.d(TAG, "Brand and Region init cost time " + (t2 - t1))
            OvAdNetUtilPro.initIfNeed()
            val t3 = System.currentTimeMillis()
            CmnLogUtils.d(TAG, "MixNet init cost time " + (t3 - t2))
            appInfoData = PkgInfoData()
            appInfoData!!.pkgName = context?.packageName
            // If the lookup fails, or a null context makes the cast to PackageInfo fail, the error
            // is logged and verCode and verName stay unset.
            try {
                val pkgInfo =
                    context?.packageManager?.getPackageInfo(context?.packageName ?: "", 0) as PackageInfo
                appInfoData!!.verCode = pkgInfo.versionCode
                appInfoData!!.verName = pkgInfo.versionName
            } catch (e: Exception) {
                CmnLogUtils.w(TAG, "", e)
            }
            // A non-empty packageName or appVersionName from the params replaces the value read
            // from the package manager; verCode is never replaced.
            val pkgName = initParams.packageName
            val appVerName = initParams.appVersionName
            if (!TextUtils.isEmpty(pkgName) && appInfoData != null) {
                appInfoData!!.pkgName = pkgName
            }
            if (!TextUtils.isEmpty(appVerName) && appInfoData != null) {
                appInfoData!!.verName = appVerName
            }
            CmnLogUtils.d(
                TAG,
                "IdTool updateOpenId cost time " + (System.currentTimeMillis() - t3)
            )
            isInit = true
        }
    }

    /**
     * Queued on the pool, so it returns at once. It refreshes the open ID before the GAID, and
     * uses the context getter's fallback if init() has not run.
     */
    fun updateGaidAndOpenId() {
        ThreadPoolTool.executeBizTask {
            IdUtil.updateOpenId(context)
            IdUtil.updateGAID(context)
        }
    }

    companion object {
        const val TAG = "OVERSEAS_AD:SDK_INIT:AppManager"


        /**
         * SYNCHRONIZED lazy creates exactly one AppManager, even when several threads read
         * instance for the first time at once.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppManager() }
        /**
         * Names the JVM getter instance() so that it does not clash with the explicit static
         * getInstance() below.
         */
        @get:JvmName("instance")
        val instance by lazyInstance

        @JvmStatic
        fun getInstance(): AppManager = instance

        /**
         * Passes the caller's context as given, not the application context that init() stores.
         */
        private fun initAdImages(initParams: InitBaseParams) {
            AdImageUtils.init(initParams.context, initParams.imageDelegate)
        }
    }

}
