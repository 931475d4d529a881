/*
 * Schedules a one-time, delayed preload of ad material on a background coroutine. The first call
 * to pullMaterialList sets a volatile flag, waits 15 seconds, then requests the preload through
 * doPullMaterialList. If the device is offline at that point, a network-change listener is
 * registered so the pull runs again once connectivity returns. If it is online, any earlier
 * listener is unregistered. networkListener holds the single registered listener shared between
 * these paths.
 */
package com.ixtavio.acs.base.ad.api

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixPreloadResourceLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object AdResourcePreLoader {

    private const val TAG = "AdResourcePreLoader"

    /**
     * Marked volatile so a write from one thread is seen by callers on other threads before they
     * launch a second preload.
     */
    @Volatile
    private var hasPreload = false

    /**
     * Only one listener is kept, so repeated offline pulls do not register duplicate listeners.
     */
    private var networkListener: NetChangeListener? = null

    @JvmStatic
    fun pullMaterialList() {
        // Only the first call reaches the launch; later calls in the same process return
        // immediately.
        if (hasPreload)
            return
        hasPreload = true
        CoroutineScope(Dispatchers.Default).launch {
            // Delays the pull by 15 seconds after the first call.
            delay(15 * 1000)
            try {
                // If no app context is available, the !! throws, and the catch below logs it and
                // skips the whole pull.
                val pair = ContextHelper.getAppContext()!!
                synchronized(this) {
                    // The pull is attempted before the network check, so an offline start still
                    // makes one attempt and then relies on the listener for the retry.
                    doPullMaterialList()
                    if (!NetworkStateManager.isNetAvailable(pair)) {
                        AdLogUtils.d(TAG, "pullMaterialList.noNet")
                        addNetworkListener()
                    } else {
                        AdLogUtils.d(TAG, "pullMaterialList.removeNetListener")
                        removeNetworkListener()
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.e(TAG, "pullMaterialList.err:${e.message}")
            }
        }
    }

    private fun doPullMaterialList() {
        // Does nothing unless the cloud config enables the new ad chain, and that check also
        // applies to the retry made from the listener.
        if (!CloudJsonConfigUtil.useNewAdChain()) return
        AdLogUtils.d(TAG, "doPullMaterialList")
        try {
            MixPreloadResourceLoader.doPreloadRequest()
        } catch (e: Throwable) {
            AdLogUtils.w(TAG, "doPullMaterialList.err:${e.message}")
        }
    }

    private fun addNetworkListener() {
        AdLogUtils.d(TAG, "addNetworkListener...")
        // Registers only when no listener is stored yet, which keeps it idempotent across calls.
        if (networkListener == null) {
            AdLogUtils.d(TAG, "addNetworkListener...mNetworkListener == null")
            val listener = object : NetChangeListener {
                override fun onNetChange(isAvailable: Boolean, netType: String) {
                    AdLogUtils.d(TAG, "onNetChanged  ====> $isAvailable $netType")
                    try {
                        // Events reporting loss of network are ignored; only a change to available
                        // triggers the retry and the unregister.
                        if (isAvailable) {
                            doPullMaterialList()
                            removeNetworkListener()
                        }
                    } catch (exception: Exception) {
                        AdLogUtils.e(TAG, "addNetworkListener.onNetChange.err:${exception.message}")
                    }
                }
            }

            NetworkStateManager.registerNetChangeListener(listener)
            networkListener = listener
        }
    }

    private fun removeNetworkListener() {
        AdLogUtils.d(TAG, "removeNetworkListener")
        // Copied into a local val so the null check and the unregister call use the same
        // reference.
        val listener = networkListener
        if (listener != null) {
            NetworkStateManager.unRegisterNetChangeListener(listener)
        }
    }
}
