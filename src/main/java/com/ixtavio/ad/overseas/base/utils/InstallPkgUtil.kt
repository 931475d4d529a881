/*
 * Looks up an installed package's version name and code through the platform package manager and
 * keeps each successful result in a process-wide concurrent map, so later lookups for the same
 * name skip the manager. A separate check reports whether a package is installed without using
 * that map.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import java.util.concurrent.ConcurrentHashMap

object InstallPkgUtil {

    data class PkgInfo(
        var verName: String?, // versionName
        var verCode: Int // versionCode
    )

    val tag = "InstallPkgUtil"

    private val installedAppInfo = ConcurrentHashMap<String, PkgInfo>()

    @JvmStatic
    fun getPkgInfo(pkgName: String?): PkgInfo? {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return null
            }
            // Cached entries are never refreshed or removed, so a package updated after its first
            // lookup still reports the version seen first.
            installedAppInfo[pkgName ?: ""]?.let {
                return it
            }

            val packageManager: PackageManager? = PkgMgrTool.getPackageManager(ContextHelper.getAppContext())
            val packageInfo: PackageInfo? = packageManager?.getPackageInfo(pkgName ?: "", 0)
            if (packageInfo != null) {
                val verName = packageInfo.versionName ?: ""
                val verCode = packageInfo.versionCode
                val pkgInfo = PkgInfo(verName, verCode)
                installedAppInfo.put(pkgName ?: "", pkgInfo)
                return pkgInfo
            }
        } catch (e: java.lang.Exception) {
            // Any exception, such as the manager not knowing the package, is logged and the method
            // returns null; failed lookups are not cached, so they are retried next time.
            CmnLogUtils.w(tag, "", e)
        }
        return null
    }

    @JvmStatic
    fun hasPkgInstalled(pkgName: String?): Boolean {
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        return PkgMgrTool.hasPkgInstalled(ContextHelper.getAppContext(), pkgName ?: "")
    }
}
