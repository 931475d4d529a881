/*
 * Bundles context, logger, preferences, device info and IO executor, and manages the TAP-GSLB-KEY
 * value and GSLB command versions. The key is read from shared preferences through a memory layer
 * of HttpDnsCore's shared cache, and saving writes both layers.
 */
package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.command.GslbHandler
import java.util.concurrent.ExecutorService

class DeviceResource(val context: Context, val logger: Logger, val spConfig: SharedPreferences, val deviceInfo: IDevice, val ioExecutor: ExecutorService) {

    init {
        deviceInfo?.setTapGlsbKey {
            tapGslbKey()
        }
    }

    val TAG = "DeviceResource"


    private val headerCache: HeyUnionCache<String> by lazy {
        HttpDnsCore.getCacheInstance(ioExecutor)
    }

    /**
     * Defaults to 0 when no global version is stored.
     */
    fun globalVersion(): Long {
        return spConfig.getLong(GslbHandler.KEY_GSLB_CMD_VER_GLOBAL, 0L)
    }

    fun hostVersion(host: String): Long {
        // The preference key is the host-version prefix with the host appended.
        return spConfig.getLong(GslbHandler.KEY_GSLB_CMD_VER_HOST.plus(host), 0L)
    }

    fun saveTapGslbKey(value: String?) {
        if (value.isNullOrEmpty()) {
            return
        }
        logger.d(TAG, "saveTapGslbKey value:$value")
        // Skips both writes when the value equals the current key.
        if (value != tapGslbKey()) {
            headerCache?.memory()?.put("TAP-GSLB-KEY", listOf(value))
            spConfig.edit()?.putString("TAP-GSLB-KEY", value)?.commit()
        }
    }

    /**
     * Example: host version 3 and global version 7 give "3,7".
     */
    fun tapGlsbVersion(host: String) = hostVersion(host).toString().plus(",").plus(globalVersion())

    fun tapGslbKey(): String {
        val list = headerCache?.preferences {
            spConfig.getString("TAP-GSLB-KEY", null)?.let {
                listOf(it)
            } ?: emptyList()
        }?.saveInMem("TAP-GSLB-KEY")?.get("TAP-GSLB-KEY") ?: emptyList()
        // Returns an empty string when no key is stored.
        return if (list.isEmpty()) "" else list[0]
    }
}
