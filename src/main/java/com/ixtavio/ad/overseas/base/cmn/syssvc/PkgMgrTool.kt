/*
 * Wraps the context's PackageManager and permission check so that a null context or empty package
 * name gives false (or null) instead of throwing. The package lookups also turn any exception into
 * false.
 */
package com.ixtavio.ad.overseas.base.cmn.syssvc

import android.content.Context
import android.content.pm.PackageManager

object PkgMgrTool {

    @JvmStatic
    fun getPackageManager(context: Context?): PackageManager? = context?.packageManager

    @JvmStatic
    fun hasPkgInstalled(context: Context?, pkgName: String): Boolean {
        if (context == null || pkgName.isEmpty()) {
            return false
        }
        // getPackageInfo throws when the package is absent, so reaching the next line means it is
        // installed.
        return try {
            context.packageManager.getPackageInfo(pkgName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun checkCallingOrSelfPermission(context: Context?, permission: String): Boolean {
        return context != null &&
            context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Whether the package is installed and not disabled.
     */
    @JvmStatic
    fun isAppEnabled(context: Context?, pkgName: String?): Boolean {
        if (context == null || pkgName.isNullOrEmpty()) {
            return false
        }
        return try {
            context.packageManager.getApplicationInfo(pkgName, 0).enabled
        } catch (e: Exception) {
            false
        }
    }
}
