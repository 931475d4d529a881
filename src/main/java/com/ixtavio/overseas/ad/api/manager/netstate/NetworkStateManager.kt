/*
 * Keeps one process-wide snapshot of the device's default network and tells registered listeners
 * when it changes. init reads the active network once through initNetState, then registers a
 * default-network callback whose events rewrite isConnected and the two type fields, mostly
 * through refreshNetInfo. Every change goes through onNetChange, which waits 500 ms before calling
 * each listener, so a burst of callbacks produces one notification. Until the first read finishes,
 * isNetAvailable does that read itself on the calling thread. A broadcast-based path built on
 * ConnMgrTool fills the same fields without NetworkCapabilities.
 */
package com.ixtavio.overseas.ad.api.manager.netstate

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

import java.util.concurrent.CopyOnWriteArrayList

object NetworkStateManager {
    private const val TAG: String = "NetworkStateManager"
    /**
     * These four values, the labels in SimpleNetType and the telephony names are what end up in
     * currentNetTypeSimple and currentNetTypeDetail.
     */
    const val NET_TYPE_UNKNOW: String = "UNKNOWN"
    const val NET_TYPE_WIFI: String = "WIFI"
    const val NET_TYPE_WIFI_NOT_VALID: String = "WIFI_NOT_VALID"
    const val NET_TYPE_NO_NET: String = "NO_NET"


    /**
     * Detail value used only when the network is cellular but READ_PHONE_STATE is not granted, so
     * no generation can be read.
     */
    object DetailNetType {
        const val NET_TYPE_MOBILE: String = "mobile"
    }
    /**
     * Values produced by getNetworkTypeNameSimple; the ids in the comments are the same integer
     * codes that function switches on.
     */
    object SimpleNetType {
        // 5G NetWorkType id:20
        const val NET_TYPE_5G: String = "5G"
        // 4G NetWorkType id: 13
        const val NET_TYPE_4G: String = "4G"
        // 3G NetWorkType id: 8 9 10 5 6 12 3 14 15
        const val NET_TYPE_3G: String = "3G"
        // 2G NetWorkType id: 1 2 4 7 11
        const val NET_TYPE_2G: String = "2G"
        // NetWorkType id: READ_PHONE_STATE permission not granted
        const val NET_TYPE_NO_PERMISSION: String = "NO_PERMISSION(READ_PHONE_STATE)"
    }

    /**
     * Copy-on-write lets the debounced coroutine iterate while other threads register or
     * unregister. forEach walks a snapshot, so a change made during iteration applies from the
     * next notification.
     */
    internal val netChangeListeners: CopyOnWriteArrayList<NetChangeListener> = CopyOnWriteArrayList()

    /**
     * Set at the end of initNetState; while false, isNetAvailable reads the network state
     * synchronously instead of trusting the fields.
     */
    @Volatile
    private var hasInit: Boolean = false

    @Volatile
    internal var isConnected: Boolean = true

    @JvmStatic
    @Volatile
    var currentNetTypeSimple: String = NET_TYPE_UNKNOW

    @JvmStatic
    @Volatile
    var currentNetTypeDetail: String = NET_TYPE_UNKNOW

    /**
     * Pending debounced notification; onNetChange cancels it and stores its replacement under the
     * object lock.
     */
    var job: Job? = null

    /**
     * Unmapped codes keep their number in the label, so 21 gives "UNKNOWN(21)".
     */
    private fun getNetworkTypeNameDetail(nType: Int): String {
        return when (nType) {
            20 -> "NR"
            0 -> "UNKNOWN"
            1 -> "GPRS"
            2 -> "EDGE"
            3 -> "UMTS"
            4 -> "CDMA"
            5 -> "CDMA - EvDo rev. 0"
            6 -> "CDMA - EvDo rev. A"
            7 -> "CDMA - 1xRTT"
            8 -> "HSDPA"
            9 -> "HSUPA"
            10 -> "HSPA"
            11 -> "iDEN"
            12 -> "CDMA - EvDo rev. B"
            13 -> "LTE"
            14 -> "CDMA - eHRPD"
            15 -> "HSPA+"
            16 -> "GSM"
            17 -> "TD_SCDMA"
            18 -> "IWLAN"
            19 -> "LTE_CA"
            else -> "UNKNOWN($nType)"
        }
    }

    /**
     * Codes with a detail name but no bucket here, such as 16, 17, 18, 19 and 0, all yield
     * UNKNOWN. -1 and -2 are not telephony codes; -1 is also what getDataNetworkType returns when
     * it cannot reach TelephonyManager.
     */
    private fun getNetworkTypeNameSimple(nType: Int): String {
        return when (nType) {
            20 -> { SimpleNetType.NET_TYPE_5G
            }
            13 -> { SimpleNetType.NET_TYPE_4G
            }
            8, 9, 10, 5, 6, 12, 3, 14, 15 -> {
                SimpleNetType.NET_TYPE_3G
            }
            1, 2, 4, 7, 11 -> {
                SimpleNetType.NET_TYPE_2G
            }
            -1 -> {
                NET_TYPE_WIFI
            }
            -2 -> {
                SimpleNetType.NET_TYPE_NO_PERMISSION
            }
            else -> NET_TYPE_UNKNOW
        }
    }

    /**
     * Gates the getDataNetworkType call in refreshNetInfo.
     */
    private fun hasPhoneStatePermission(context: Context): Boolean {
        return PkgMgrTool.checkCallingOrSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * Returns at once; the work runs in a new coroutine on Dispatchers.Default. A null context
     * throws at the !! inside that coroutine, is logged, and leaves hasInit false and no callback
     * registered.
     */
    @JvmStatic
    fun init(context: Context?) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                initInternal(context!!)
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "initInternal error:!!!", e)
            }
        }
    }

    /**
     * The initial read comes before callback registration so the fields hold real values even if
     * the first callback is delayed. Returning early without an application context leaves hasInit
     * false.
     */
    private fun initInternal(context: Context) {
        val appContext: Context? = context.applicationContext
        AdLogUtils.d(TAG,
            "initInternal ====>" +
                    " context:" + context
        )
        if (appContext == null) {
            return
        }
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        initNetState(cm, appContext)
        initNetStateCallback(appContext, cm)
    }

    /**
     * Shares the object monitor with onNetChange, so an isNetAvailable call racing with init
     * cannot run two reads at once.
     */
    @Synchronized
    private fun initNetState(cm: ConnectivityManager, appContext: Context) {
        AdLogUtils.d(TAG, "initNetState ====>")
        val ts: Long = System.currentTimeMillis()
        val activeNet: Network? = cm.activeNetwork
        val networkCapabilities = cm.getNetworkCapabilities(activeNet)
        // This branch does not notify listeners; only refreshNetInfo, reached when capabilities
        // exist, queues a notification.
        if (activeNet == null) {
            isConnected = false
            // Same string as NET_TYPE_NO_NET.
            currentNetTypeSimple = "NO_NET"
            currentNetTypeDetail = "NO_NET"

        }

        if (networkCapabilities != null) {
            refreshNetInfo(true, appContext, activeNet, networkCapabilities)
        }
        AdLogUtils.d(TAG,
            "initNetState ====>" +
                    "  isConnected:" + isConnected +
                    " \ncurrentNetTypeSimple:" + currentNetTypeSimple +
                    " \ncurrentNetTypeDetail:" + currentNetTypeDetail +
                    " \nactiveNetwork:" + activeNet +
                    " \nnetworkCapabilities is null?:" + (networkCapabilities == null) +
                    "\ncost time:" + (System.currentTimeMillis() - ts)
        )
        // 只要回调了一次初始化结果，就置true
        hasInit = true
    }

    /**
     * Callbacks arrive on a ConnectivityManager thread and follow whichever network is the system
     * default.
     */
    private fun initNetStateCallback(appContext: Context, cm: ConnectivityManager) {
        AdLogUtils.d(TAG, "initNetStateCallback ====>")
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                AdLogUtils.d(TAG, "onAvailable  ====> The default network is now: $network")
                // The type is reset here and filled in later by onCapabilitiesChanged. If that
                // arrives within 500 ms, the debounce merges both into one notification carrying
                // the refreshed type.
                currentNetTypeSimple = NET_TYPE_UNKNOW
                currentNetTypeDetail = NET_TYPE_UNKNOW
                // 默认网络已连接,监听onCapabilities及onLinkProperties改变
                isConnected = true
                onNetChange(network)
            }

            override fun onLost(network: Network) {
                AdLogUtils.e(TAG, "onLost  ====> The application no longer has a default network. The last default network was\nNetwork:$network")
                // Notifies with NO_NET and false; a network gained within 500 ms cancels this
                // notification.
                currentNetTypeSimple = NET_TYPE_NO_NET
                currentNetTypeDetail = NET_TYPE_NO_NET
                isConnected = false
                onNetChange(network)
            }

            override fun onLinkPropertiesChanged(
                network: Network, linkProperties: LinkProperties
            ) {
                AdLogUtils.d(TAG, "onLinkPropertiesChanged  ====> TThe default network changed link properties:\nNetwork:$network\nLinkProperties:$linkProperties")
            }

            // The exception is caught here so a failure in type detection only loses this update.
            override fun onCapabilitiesChanged(
                network: Network, networkCapabilities: NetworkCapabilities
            ) {
                try {
                    AdLogUtils.d(TAG, "onCapabilitiesChanged ====> network:$network")
                    refreshNetInfo(false, appContext,
                        network, networkCapabilities = networkCapabilities)
                } catch (e: Exception) {
                    AdLogUtils.e(TAG, "onCapabilitiesChanged err!!", e)
                }
            }
        })
    }

    /**
     * Each CONNECTIVITY_ACTION broadcast starts a Default-dispatcher coroutine that rereads state
     * through refreshNetInfoPre24.
     */
    @Suppress("DEPRECATION")
    private fun initNetStateCallbackPre24(appContext: Context) {
        AdLogUtils.d(TAG, "initNetStateCallbackPre24 ====>")
        appContext.registerReceiver(object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            refreshNetInfoPre24(appContext)
                        } catch (e: Exception) {
                            AdLogUtils.e(TAG, "initNetStateCallbackPre24 ===> onReceive err!!", e)
                        }
                    }
                }
            }
        }, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
    }

    /**
     * VALIDATED, not INTERNET, decides isConnected in refreshNetInfo.
     */
    private fun isConnectedValidated(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    private fun isMobileConnected(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    private fun isNetConnected(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        )
    }

    private fun isWifiConnected(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Debounce: each call cancels the pending job and starts a new one, so only the last call in a
     * 500 ms burst notifies. Listeners get the field values read when the delay ends, not when
     * this was called. Example: onAvailable at 0 ms then onCapabilitiesChanged at 100 ms gives one
     * callback at about 600 ms with the refreshed type.
     */
    @Synchronized
    internal fun onNetChange(network: Network?) {
        AdLogUtils.d(TAG,
            "onNetChange" +
                    "  ====>  " +
                    " network:" + network +
                    " isConnected:" + isConnected +
                    " netType:" + currentNetTypeSimple
        )

        job?.cancel()

        job = CoroutineScope(Dispatchers.IO).launch {
            // 500ms 防抖动
            // 只能处理间隔短的情况，若回调网络变化频率低或有间隔也无法避免重复事件
            delay(500)
            AdLogUtils.d(TAG,
                "onNetChange" +
                        "  ====>" +
                        " isConnected:" + isConnected +
                        " netType:" + currentNetTypeSimple +
                        " listener  " + netChangeListeners +
                        " "
            )
            // A throwing listener is logged and the rest are still called.
            netChangeListeners.forEach {
                try {
                    it.onNetChange(isConnected, currentNetTypeSimple)
                } catch (e: Exception) {
                    AdLogUtils.e(TAG, "onNetChange err!!! ,listener:$it", e)
                }
            }
        }
        job?.start()
    }

    /**
     * Cases are checked in order: no INTERNET capability gives NO_NET; Wi-Fi gives WIFI or
     * WIFI_NOT_VALID depending on validation; with READ_PHONE_STATE the telephony code decides;
     * else cellular gives NO_PERMISSION/mobile; anything else gives UNKNOWN. Example: LTE with
     * permission gives code 13, detail "LTE", simple "4G". firstInit is only logged.
     */
    internal fun refreshNetInfo(
        firstInit: Boolean, context:Context,
        network: Network?,
        networkCapabilities: NetworkCapabilities,
    ) {
        val isNetConnected: Boolean = isNetConnected(networkCapabilities)
        val wifiConnected: Boolean = isWifiConnected(networkCapabilities)
        val mobileConnected: Boolean = isMobileConnected(networkCapabilities)
        val connectedValid: Boolean = isConnectedValidated(networkCapabilities)
        // Taken from validation in every branch, so WIFI_NOT_VALID always comes with isConnected
        // false.
        isConnected = connectedValid
        if (!isNetConnected) {
            currentNetTypeSimple = NET_TYPE_NO_NET
            currentNetTypeDetail = NET_TYPE_NO_NET
        } else if (wifiConnected) {
            if (connectedValid) {
                currentNetTypeSimple = NET_TYPE_WIFI
                currentNetTypeDetail = NET_TYPE_WIFI
            } else {
                currentNetTypeSimple = NET_TYPE_WIFI_NOT_VALID
                currentNetTypeDetail = NET_TYPE_WIFI_NOT_VALID
            }
        } else if (hasPhoneStatePermission(context)) {
            val nType: Int = getDataNetworkType(context)
            currentNetTypeDetail = getNetworkTypeNameDetail(nType)
            currentNetTypeSimple = getNetworkTypeNameSimple(nType)
        } else {
            // 蜂窝网络连接
            if (mobileConnected) {
                currentNetTypeSimple = SimpleNetType.NET_TYPE_NO_PERMISSION
                currentNetTypeDetail = DetailNetType.NET_TYPE_MOBILE
            } else {
                currentNetTypeSimple = NET_TYPE_UNKNOW
                currentNetTypeDetail = NET_TYPE_UNKNOW
            }
        }


        onNetChange(network)
        AdLogUtils.d(TAG,
            "refreshNetInfo  ====>" +
                    " The default network changed capabilities: " +
                    "\nfirstInit:$firstInit" +
                    "\nNetwork:$network" +
                    "\nNetworkCapabilities:$networkCapabilities" +
                    "\nisNetConnected:$isNetConnected" +
                    "\nwifiConnected:$wifiConnected" +
                    "\nmobileConnected:$mobileConnected" +
                    "\nconnectedValid:$connectedValid" +
                    "\nisConnected:$isConnected" +
                    "\ncurrentNetTypeSimple:$currentNetTypeSimple" +
                    "\ncurrentNetTypeDetail:$currentNetTypeDetail"
        )
    }

    /**
     * Reuses getNetworkTypeNameSimple on ConnMgrTool's type code, so that code goes through the
     * same switch as telephony codes. The null network only appears in the log.
     */
    internal fun refreshNetInfoPre24(context: Context) {
        AdLogUtils.d(TAG, "refreshNetInfoPre24 ====>")
        isConnected = ConnMgrTool.isNetAvailable(context)
        currentNetTypeSimple = getNetworkTypeNameSimple(ConnMgrTool.getNetType(context))
        currentNetTypeDetail = ConnMgrTool.getNetTypeName(context)
        onNetChange(null)
        AdLogUtils.d(TAG,
            "refreshNetInfoPre24  ===>" +
                    " isConnected:" + isConnected +
                    " currentNetTypeSimple:" + currentNetTypeSimple +
                    " currentNetTypeDetail:" + currentNetTypeDetail
        )
    }

    /**
     * The permission check happens in the caller, refreshNetInfo. Returns -1 for a null context or
     * a missing TelephonyManager.
     */
    @SuppressLint("MissingPermission")
    fun getDataNetworkType(context: Context?): Int {
        var networkType: Int = -1
        if (context != null) {
            networkType =
                ContextCompat.getSystemService(context, TelephonyManager::class.java)?.dataNetworkType
                    ?: networkType
        }

        return networkType
    }

    /**
     * Before the first read completes, this reads on the caller's thread while holding the object
     * lock. If the context is null or the read throws, it returns the current isConnected, which
     * is initially true.
     */
    fun isNetAvailable(context: Context?): Boolean {
        if (!hasInit) {
            // 此时直接检查网络状态确保返回正常网络状态
            try {
                (context?.applicationContext)?.let {
                    val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    initNetState(cm, it)
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
        return isConnected
    }

    fun registerNetChangeListener(listener: NetChangeListener?) {
        AdLogUtils.d(TAG, "registerNetChangeListener ====> $listener")
        // addIfAbsent makes repeated registration yield a single callback per notification; null
        // is ignored.
        listener?.let { netChangeListeners.addIfAbsent(it) }
    }

    fun unRegisterNetChangeListener(listener: NetChangeListener?) {
        AdLogUtils.d(TAG, "unRegisterNetChangeListener ====> $listener")
        // Removal uses equals; a listener removed before the debounce delay ends is not called for
        // that notification.
        listener?.let { netChangeListeners.remove(it) }
    }


}
