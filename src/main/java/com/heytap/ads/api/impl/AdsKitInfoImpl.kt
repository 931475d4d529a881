/*
 * Provides the ads-kit info API in two ways. The version name comes through an MspSdk proxy that
 * is built lazily from a Client and a Bundle of extras, then kept in a field. Liveness is checked
 * by binding directly to a fixed service class in the given package. That check blocks the caller
 * on a latch until a connection callback fires or the timeout passes, and it always unbinds if the
 * bind succeeded.
 */
package com.heytap.ads.api.impl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import com.heytap.ads.api.inter.IAdsKitInfoApi
import com.heytap.ads.client.AdsKitInfoServiceModule
import com.heytap.mspsdk.MspSdk
import com.heytap.mspsdk.log.MspLog
import com.ixtavio.process.bridge.provider.BridgeDispatchException
import com.ixtavio.process.bridge.provider.BridgeExecuteException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class AdsKitInfoImpl : IAdsKitInfoApi {

    companion object {
        val ADS_CORE_SERVICE_NAME = "com.heytap.ads.core.AdsCoreService"
    }

    private val TAG = "AdsKitInfoImpl"

    private var mApiProxy: AdsKitInfoServiceModule.Interface? = null

    /**
     * Extras passed to the Client, naming the kit and giving a minimum app version code.
     */
    private fun assembleBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("msp_app_min_versioncode", 2020710)
        bundle.putString("msp_sdk_kit_name", "adsKit")
        return bundle
    }

    private fun checkApiClient(context: Context) {
        // The proxy is built only when none exists yet, so the context passed on later calls is
        // ignored.
        mApiProxy ?: let {
            val extras = assembleBundle()
            val apiClient = AdsKitInfoServiceModule.Client(context, extras)
            mApiProxy = MspSdk.apiProxy<AdsKitInfoServiceModule.Client, AdsKitInfoServiceModule.Interface>(
                apiClient
            )
        }
    }

    @Throws(BridgeDispatchException::class, BridgeExecuteException::class)
    override fun getAdsKitAppVersionName(context: Context): String {
        checkApiClient(context = context)
        // Bridge exceptions from the proxy propagate to the caller. A null proxy or a null result
        // gives an empty string.
        val result = mApiProxy?.getAdsKitAppVersionName() ?: ""
        return result
    }

    override fun isAdsCoreProcessAlive(context: Context, timeoutMs: Long, pkg: String): Boolean {
        // Gives the callbacks a mutable flag. The latch's countDown before await returns makes the
        // write visible to the waiting thread.
        val alive = Ref.BooleanRef()
        val component = ComponentName(pkg, ADS_CORE_SERVICE_NAME)
        val intent = Intent().setComponent(component)
        val latch = CountDownLatch(1)
        val conn =
            object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    alive.element = true
                    latch.countDown()
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    // no-op
                }

                // A service that returns a null binder still counts as running.
                override fun onNullBinding(name: ComponentName) {
                    alive.element = true
                    latch.countDown()
                }
            }
        // Tracks whether the bind succeeded, so that finally unbinds only a live binding.
        var bound = false
        try {
            // Flags 0 omit BIND_AUTO_CREATE, so binding never starts the service; a connection
            // arrives only if it is already running.
            // Where supported, callbacks run on the binder thread so a waiting main thread cannot
            // hold them back.
            bound = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.bindService(intent, 0, Executor { it.run() }, conn)
            } else {
                context.bindService(intent, conn, 0)
            }
            if (!bound) {
                // If binding fails, finally skips the unbind and the method reports not alive.
                return false
            }
            // Non-positive timeouts become 0, so await does not block; for example, timeoutMs = -5
            // waits 0 ms, and only a callback already delivered counts.
            val wait = if (timeoutMs > 0) timeoutMs else 0L
            // The await result is ignored: on timeout, alive simply stays false.
            latch.await(wait, java.util.concurrent.TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            // Any throwable, such as a SecurityException from bindService or an interruption, is
            // logged, and the flag's current value is returned.
            MspLog.d(TAG, "isAdsCoreProcessAlive error: ${e.message}")
        } finally {
            if (bound) {
                try {
                    // Unbinding happens whether or not a callback arrived. Unbind errors are only
                    // logged, so they do not change the result.
                    context.unbindService(conn)
                } catch (e: Exception) {
                    MspLog.d(TAG, "unbindService error: ${e.message}")
                }
            }
        }
        MspLog.d(TAG, "isAdsCoreProcessAlive pkg=$pkg service=$ADS_CORE_SERVICE_NAME alive=${alive.element}")
        return alive.element
    }
}
