/*
 * Gathers a string map describing an ads-kit host package: whether it is installed and new enough,
 * whether its core service is reachable, and the result and duration of an ads-kit version-name
 * call. getADSKitInfoMap checks cloud-configured allow lists, runs the probe on a business thread
 * pool, and blocks the caller on a latch for at most one second before returning whatever the
 * worker has written so far. Installation lookups are cached in the object's fields for the life
 * of the process. isAdsCoreProcessAlive binds to the host's core service only briefly and always
 * unbinds before returning.
 */
package com.ixtavio.overseas.ad.entry.nv.api.pro

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.heytap.ads.ADSKitSDKClient
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ColorOSVersionUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.DeviceUtil
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.ADSCloudConfigAPI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object ADSKITHelper {

    private const val TAG = "ADSKITHelper"

    private const val PKG_MCS = "com.heytap.mcs"

    private const val PKG_MSP = "com.heytap.htms"

    private const val ADS_CORE_SERVICE = "com.heytap.ads.core.AdsCoreService"

    /**
     * Upper bound on how long getADSKitInfoMap blocks its caller waiting for the background probe.
     */
    private const val WAIT_ADS_IPC_TIMEOUT_IN_MILLIS = 1000L

    /**
     * Upper bound on the wait for a service connection callback in each liveness probe.
     */
    private const val DETECT_ADS_CORE_PROCESS_TIMEOUT_IN_MILLIS = 100L

    /**
     * Cached install state of each host package: null means not yet checked; once set, later
     * installs or removals are not seen.
     */
    private var mIsMspExist: Boolean? = null
    private var mIsMcsExist: Boolean? = null

    fun getADSKitInfoMap(): Map<String, String> {

        val waitCountDown = CountDownLatch(1)
        // Shared with the worker thread, which may still be writing after the caller's wait times
        // out; entries added later show up in the returned map because it is the same object.
        val adsKitInfoMap = ConcurrentHashMap<String, String>()

        val appIDWhiteList: List<String> = ADSCloudConfigAPI.INSTANCE.getAppIDWhiteList()
        val targetSDKVersionWhiteList: List<String> = ADSCloudConfigAPI.INSTANCE.getSDKVersionWhiteList()

        AdLogUtils.d(TAG, "appIDWhiteList = $appIDWhiteList targetSDKVersionWhiteList = $targetSDKVersionWhiteList")

        val appID = AppManager.getInstance().appId
        val targetSDKVersionName = CmnUtils.getSdkVerName()

        // Both lists must contain the current value; e.g. an allowed app id with an unlisted SDK
        // version name skips the probe and returns an empty map immediately.
        if ((!appIDWhiteList.contains(appID) || !targetSDKVersionWhiteList.contains(targetSDKVersionName))) {
            waitCountDown.countDown()
        } else {
            ThreadPoolTool.executeBizTask {
                try {
                    // Only OS 15 or later is probed; otherwise nothing is written and the finally
                    // block releases the caller.
                    if (ColorOSVersionUtils.isEqualOrAboveOS15()) {
                        //ColorOS 15及以上用msp
                        getAdsStatusDataInMsp(adsKitInfoMap)
                    }
                } catch (throwable: Throwable) {
                    AdLogUtils.e(TAG, "getAdsStatusDataInMcs exception = ${throwable.message}")
                } finally {
                    // Counting down in finally releases the caller as soon as the probe ends, even
                    // if it threw, instead of waiting the full timeout.
                    waitCountDown.countDown()
                }
            }
        }

        var time1 = System.currentTimeMillis()
        AdLogUtils.d(TAG, "startWait time= $time1")
        try {
            // The boolean timeout result is ignored, so a slow probe yields a partial or empty
            // map; an interruption is logged and the map is still returned.
            waitCountDown.await(WAIT_ADS_IPC_TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS)
        } catch (throwable: Throwable) {
            AdLogUtils.e(TAG, "waitCountDown.await exception = ${throwable.message}")
        }
        time1 = System.currentTimeMillis() - time1
        AdLogUtils.d(TAG, "ipc wait time = $time1")
        AdLogUtils.d(TAG, "adsKitInfoMap = $adsKitInfoMap")
        return adsKitInfoMap
    }

    /**
     * Fills the same keys as getAdsStatusDataInMsp, but checks the PKG_MCS package against the MCS
     * minimum version from cloud config.
     */
    private fun getAdsStatusDataInMcs(adsKitInfoMap: ConcurrentHashMap<String, String>) {

        if (mIsMcsExist == null) {
            mIsMcsExist = InstallPkgUtil.hasPkgInstalled(PKG_MCS)
        }

        AdLogUtils.d(TAG, "below ColorOS15,  check mcs")
        if (mIsMcsExist == true) {
            val mcsPkgInfo = InstallPkgUtil.getPkgInfo(PKG_MCS)
            // Missing package info becomes version 0, which fails any positive minimum version.
            val versionCode = mcsPkgInfo?.verCode ?: 0
            if (versionCode >= ADSCloudConfigAPI.INSTANCE.getAdsKitStartMCSVersionName()) {
                AdLogUtils.d(TAG, "mcs version is ok, versionCode = $versionCode")
                val appContext = ContextHelper.getAppContext()
                val alive = if (appContext != null) isAdsCoreProcessAlive(
                    appContext,
                    DETECT_ADS_CORE_PROCESS_TIMEOUT_IN_MILLIS,
                    PKG_MCS
                ) else false
                adsKitInfoMap["hostName"] = "msp"
                adsKitInfoMap["hostVersion"] = versionCode.toString()
                adsKitInfoMap["isAdsAlive"] = if (alive) "1" else "0"
                adsKitInfoMap["deviceType"] = DeviceUtil.getDeviceType(
                    ContextHelper.getAppContext()
                )

                try {
                    val ipcContext = ContextHelper.getAppContext()
                    if (ipcContext != null) {
                        var time = System.currentTimeMillis()
                        val adsKitRet =
                            ADSKitSDKClient.getAdsKitAppVersionName(ipcContext)
                        time = System.currentTimeMillis() - time
                        adsKitInfoMap["adsIpcCost"] = time.toString()
                        adsKitInfoMap["adsResultCode"] = adsKitRet.errorCode.toString()
                        adsKitInfoMap["adsResult"] = adsKitRet.data
                    }
                } catch (throwable: Throwable) {
                    // An exception from the ads-kit call is reported as result code -1 with a
                    // fixed text.
                    adsKitInfoMap["adsResultCode"] = "-1"
                    adsKitInfoMap["adsResult"] = "unknow exception"
                    AdLogUtils.e(TAG, throwable.message)
                }
            } else {
                AdLogUtils.d(TAG, "mcs is not integrate ads-kit")
            }
        } else {
            AdLogUtils.d(TAG, "mcs not exist")
        }
    }

    /**
     * Fills hostName, hostVersion, isAdsAlive and deviceType, then adsIpcCost, adsResultCode and
     * adsResult from one ads-kit call; nothing is written when the package is missing or older
     * than the configured minimum.
     */
    private fun getAdsStatusDataInMsp(adsKitInfoMap: ConcurrentHashMap<String, String>) {
        if (mIsMspExist == null) {
            mIsMspExist = InstallPkgUtil.hasPkgInstalled(PKG_MSP)
        }

        AdLogUtils.d(TAG, "above ColorOS15,  check msp")
        if (mIsMspExist == true) {
            AdLogUtils.d(TAG, "msp exist!!")
            val mspPkgInfo = InstallPkgUtil.getPkgInfo(PKG_MSP)
            val versionCode = mspPkgInfo?.verCode ?: 0
            // E.g. installed version 100 with a configured minimum of 120 leaves the map empty and
            // only logs.
            if (versionCode >= ADSCloudConfigAPI.INSTANCE.getAdsKitStartMSPVersionCode()) {
                AdLogUtils.d(TAG, "msp version is ok, versionCode = $versionCode")
                val appContext = ContextHelper.getAppContext()
                // Without an application context the probe is skipped and the host is reported as
                // not alive ("0").
                val alive = if (appContext != null) isAdsCoreProcessAlive(
                    appContext,
                    DETECT_ADS_CORE_PROCESS_TIMEOUT_IN_MILLIS,
                    PKG_MSP
                ) else false
                adsKitInfoMap["hostName"] = "msp"
                adsKitInfoMap["hostVersion"] = versionCode.toString()
                adsKitInfoMap["isAdsAlive"] = if (alive) "1" else "0"
                adsKitInfoMap["deviceType"] = DeviceUtil.getDeviceType(ContextHelper.getAppContext())

                try {
                    val ipcContext = ContextHelper.getAppContext()
                    if (ipcContext != null) {
                        // adsIpcCost is the wall-clock milliseconds of the synchronous call, e.g.
                        // start 1000 and end 1045 gives "45".
                        var time = System.currentTimeMillis()
                        val adsKitRet =
                            ADSKitSDKClient.getAdsKitAppVersionName(ipcContext)
                        time = System.currentTimeMillis() - time
                        adsKitInfoMap["adsIpcCost"] = time.toString()
                        adsKitInfoMap["adsResultCode"] = adsKitRet.errorCode.toString()
                        adsKitInfoMap["adsResult"] = adsKitRet.data
                    }
                } catch (throwable: Throwable) {
                    adsKitInfoMap["adsResultCode"] = "-1"
                    // Unlike the MCS path, the failure text carries the exception's class simple
                    // name and message.
                    adsKitInfoMap["adsResult"] = "errorType: ${throwable::class.java.simpleName} errorMsg: ${throwable.message}"
                    AdLogUtils.e(TAG, throwable.message)
                }
            } else {
                AdLogUtils.d(TAG, "msp is not integrate ads-kit")
            }
        } else {
            AdLogUtils.d(TAG, "msp not exist!!")
        }
    }
    
    /**
     * Binds with flags 0, i.e. without BIND_AUTO_CREATE, so the binding does not start the
     * service; a connection callback within the timeout therefore means it was already running.
     * Returns false when the bind is refused or no callback arrives in time.
     */
    private fun isAdsCoreProcessAlive(context: Context, timeoutMs: Long, pkg: String): Boolean {
        var alive = false
        var bound = false

        val component = ComponentName(pkg, ADS_CORE_SERVICE)
        val intent = Intent().apply { setComponent(component) }
        val latch = CountDownLatch(1)

        // Connection callbacks are delivered on the main thread, so the latch wait below can only
        // be satisfied when this method runs off the main thread, as it does from
        // getADSKitInfoMap's worker.
        val conn: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                alive = true
                latch.countDown()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // 仅在进程死亡时触发，可用于记录但不影响判定
            }

            // A service that returns a null binder from onBind still proves it is running, so this
            // counts as alive too.
            override fun onNullBinding(name: ComponentName) {
                alive = true
                latch.countDown()
            }
        }

        try {
            bound = context.bindService(intent, conn, 0)
            // A false result means the service could not be found or bound; the finally block
            // still runs but skips unbinding.
            if (!bound) return false

            // A negative timeout is clamped to 0, which makes await only check the latch once
            // without waiting.
            val waitTime = if (timeoutMs <= 0L) 0L else timeoutMs
            latch.await(waitTime, TimeUnit.MILLISECONDS)
        } catch (throwable: Throwable) {
            AdLogUtils.d(TAG, "isAdsCoreProcessAlive error: ${throwable.message}")
        } finally {
            // Unbinds whenever bindService returned true, including after a timeout, so no
            // connection outlives the probe.
            if (bound) {
                try {
                    context.unbindService(conn)
                } catch (throwable: Exception) {
                    AdLogUtils.d(TAG, "unbindService error: ${throwable.message}")
                }
            }
        }
        AdLogUtils.d(TAG, "isAdsCoreProcessAlive pkg=$pkg service=$ADS_CORE_SERVICE alive=$alive")
        return alive
    }
}
