/*
 * Reports the device OS version as a major code plus a sub-version, and compares them against
 * fixed thresholds so callers can gate features such as background blur and material effects.
 * getOSVersionCode caches its result in OSVersionCode after the first call, while getSDKSubVersion
 * reads the platform value on every call. checkOPlusViewSubSDK combines both values and always
 * returns false on Android S or older.
 */
package com.garberex.appcompat

import android.os.Build
import android.util.Log

import com.oplus.os.OplusBuild

import kotlin.jvm.JvmStatic

object COUIEffectVersionUtil {
    private const val TAG = "COUIEffectVersionUtil"
    // sdk version for blur
    internal const val BACKGROUND_BLUR_MAJOR_VERSION = 33
    internal const val BACKGROUND_BLUR_SUB_VERSION = 34

    // sdk version for material
    internal const val MATERIAL_MAJOR_VERSION = 40
    internal const val MATERIAL_SUB_VERSION = 2

    internal const val USER_HANDLE_MAJOR_VERSION = 27
    internal const val USER_HANDLE_SUB_VERSION = 11

    /**
     * -1 means the value has not been read yet; any other value, including 0 after a failed read,
     * is returned unchanged on later calls.
     */
    private var OSVersionCode: Int = -1

    @JvmStatic
    fun getOSVersionCode(): Int {
        if (OSVersionCode != -1) return OSVersionCode

        // The try block below still runs after this branch, so 0 stays cached only if reading
        // OplusBuild throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            OSVersionCode = 0
            Log.w(TAG, "SDK lower than S.")
        }

        try {
            OSVersionCode = OplusBuild.VERSION.SDK_VERSION
        } catch (error: NoClassDefFoundError) {
            error.message?.let { Log.e(TAG, it) }
            OSVersionCode = 0
        }

        return OSVersionCode
    }

    @JvmStatic
    fun getSDKSubVersion(): Int {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            return 0
        }

        return OplusBuild.VERSION.SDK_SUB_VERSION
    }

    @JvmStatic
    fun checkOPlusViewSubSDK(majorVersion: Int, sdkSubVersion: Int): Boolean {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            return false
        }

        val osversion = getOSVersionCode()

        // && binds tighter than ||, so for thresholds 40 and 2 an OS code of 41 passes whatever
        // its sub-version, 40 passes only with sub-version 2 or higher, and 39 fails.
        return osversion > majorVersion || osversion == majorVersion && getSDKSubVersion() >= sdkSubVersion
    }

    @JvmStatic
    fun isMaterialVersion(): Boolean {
        return checkOPlusViewSubSDK(MATERIAL_MAJOR_VERSION,
            MATERIAL_SUB_VERSION)
    }

    @JvmStatic
    fun isRuntimeShaderVersion(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
}
