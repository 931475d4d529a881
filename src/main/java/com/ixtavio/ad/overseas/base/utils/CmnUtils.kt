/*
 * Static helpers for URL encoding and host checks, cached device lookups, window and keyboard
 * control, package checks and opening the app market. Cached values live in private fields of the
 * object. Each getter fills its field on first use and then returns it, but the getters differ in
 * when they query again. launchMarketDownloadPage relies on getAppMarketPkgName to pick the target
 * package and gives up when none is installed.
 */
package com.ixtavio.ad.overseas.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.text.TextUtils
import android.view.Window
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.ixtavio.ad.overseas.base.CmnConstants
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool

object CmnUtils {
    private val TAG: String = CmnUtils::class.java.name
    private var sSimOperator: String? = null
    private var sSimCountryIso: String? = null
    private var sRsaSupport: String? = null
    private var sAppMarketPkgName: String? = null

    @JvmStatic
    fun encodeUrl(url: String): String {
        return try {
            // Characters in the allow string stay as they are and all others are percent-encoded.
            // For example "a b/c?d=1" becomes "a%20b/c?d=1". Because '%' is allowed, existing
            // escapes are not encoded a second time.
            Uri.encode(url, "-![.:/,%?&=]")
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
            url
        }
    }

    @JvmStatic
    fun getAppMarketPkgName(context: Context?): String? {
        // The empty-string result is cached too, so once neither market package is found, later
        // calls return "" without checking again. The new package name is checked before the old
        // one.
        sAppMarketPkgName?.let {
            return it
        }
        val mktPkg = CmnConstants.MARKET_PKG_NAME_NEW
        if (InstallPkgUtil.hasPkgInstalled(mktPkg)) {
            sAppMarketPkgName = mktPkg
        } else {
            val oldMktPkg = CmnConstants.MARKET_PKG_NAME
            if (InstallPkgUtil.hasPkgInstalled(oldMktPkg)) {
                sAppMarketPkgName = oldMktPkg
            } else {
                sAppMarketPkgName = ""
            }
        }
        return sAppMarketPkgName
    }

    @JvmStatic
    fun getRsaSupport(): String? {
        // isEmpty covers both null and "", so a missing property is read again on every call.
        if (TextUtils.isEmpty(sRsaSupport)) {
            sRsaSupport = OSPropertyTool.getProperty("ro.oplus.rsa3.support")
        }
        return sRsaSupport
    }

    @JvmStatic
    fun getSdkVerCode(): Int {
        return 3130000
    }

    @JvmStatic
    fun getSdkVerName(): String {
        return "3.13.0"
    }

    @JvmStatic
    fun getSimCountryIso(context: Context?): String? {
        // A null context returns the cached value, which may still be null. A null simCountryIso
        // also leaves the cache null, so the next call with a context queries again.
        if (sSimCountryIso != null || context == null) {
            return sSimCountryIso
        }
        val mgr = TelMgrTool.getTelephonyManager(context)
        sSimCountryIso = mgr.simCountryIso
        return sSimCountryIso
    }

    @JvmStatic
    fun getSimOperator(context: Context?): String? {
        // Like getSimCountryIso, a lookup only happens with a non-null context and while nothing
        // non-null is cached.
        if (sSimOperator == null && context != null) {
            sSimOperator = TelMgrTool.getSimOperator(context)
        }
        return sSimOperator
    }

    @JvmStatic
    fun getWindow(context: Context?): Window? {
        val activity = context?.scanForActivity()
        return activity?.window
    }

    @SuppressLint("RestrictedApi")
    @JvmStatic
    fun gotoFullScreenActivity(activity: Activity) {
        val decorView = activity.window.decorView
        // The two LAYOUT flags let content draw behind the system bars, and FULLSCREEN hides the
        // status bar. The navigation bar is not hidden, since SYSTEM_UI_FLAG_HIDE_NAVIGATION is
        // not set.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    @JvmStatic
    fun hideInputKeyboard(activity: Activity) {
        // Does nothing when no view has focus, because hiding needs that view's window token.
        activity.currentFocus?.let { currentFocus ->
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    @JvmStatic
    fun isNavigationBarShow(act: Activity): Boolean {
        val display = act.windowManager.defaultDisplay
        val size = Point()
        val realSize = Point()
        display.getSize(size)
        display.getRealSize(realSize)
        // getSize leaves out system decorations while getRealSize does not. For example, a real
        // height of 2400 against 2280 gives true. Only heights are compared, so a navigation bar
        // at the side is not detected.
        return realSize.y != size.y
    }

    @JvmStatic
    fun isStatusBarShown(context: Activity): Boolean {
        val winParams = context.window.attributes
        val bits = WindowManager.LayoutParams.FLAG_FULLSCREEN
        // True when the FLAG_FULLSCREEN bit is clear in the window flags.
        return bits != (bits and winParams.flags)
    }

    @JvmStatic
    fun Context?.scanForActivity(): Activity? {
        var c: Context? = this
        while (c is ContextWrapper) {
            // The loop body returns on its first pass, so the baseContext chain is walked by
            // recursion rather than by the loop.
            return when (c) {
                is Activity -> c
                else -> c.baseContext.scanForActivity()
            }
        }
        return null
    }

    fun enableAppPlatform(context: Context, pkgName: String) {
        try {
            // Any exception, for example a missing permission, is logged and swallowed, and the
            // caller gets no result.
            context.packageManager.setApplicationEnabledSetting(
                pkgName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "Failed to enable $pkgName", e)
        }
    }

    fun enableSystemPermissions(): Boolean {
        val ctx = ContextHelper.getAppContext()
        var result = false
        try {
            val packageManager = ctx?.packageManager
            val packageInfo = packageManager?.getPackageInfo(ctx?.packageName ?: "", 0)
            // True only when the app's sharedUserId is "android.uid.system". A missing app context
            // falls through the null chain to false.
            result = "android.uid.system" == packageInfo?.sharedUserId
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "enableSystemPermissions result=$result")
        return result
    }

    fun isHostVerifier(url: String?, hostname: String): Boolean {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hostname)) {
            return false
        }
        try {
            val host = Uri.parse(url).host
            CmnLogUtils.d(TAG, "isHostVerifier...url host=$host,hostname=$hostname")
            // An exact, case-sensitive match, so a url host of "m.example.com" against hostname
            // "example.com" gives false.
            return hostname == host
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        return false
    }

    fun isSystemApp(context: Context, pkgName: String?): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            val manager = context.packageManager
            // A null pkgName throws here and is caught, leaving packageInfo null, so the result is
            // false.
            packageInfo = manager.getPackageInfo(pkgName!!, 0)
        } catch (t: Throwable) {
            CmnLogUtils.w(TAG, t.message ?: "", t)
        }
        return packageInfo != null &&
                (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
    }

    fun launchMarketDownloadPage(activity: Activity?, marketUrl: String?): Boolean {
        var launchOK = false
        if (TextUtils.isEmpty(marketUrl)) {
            CmnLogUtils.e(TAG, "marketUrl is empty")
        } else if (activity == null) {
            CmnLogUtils.e(TAG, "activity is null")
        } else {
            try {
                val appCtx = activity.applicationContext
                val marketUri = Uri.parse(marketUrl)
                val marketintent = Intent(Intent.ACTION_VIEW, marketUri)
                val market = getAppMarketPkgName(appCtx)
                // Launching is refused when no market package is installed, because the intent is
                // bound to that package.
                if (!TextUtils.isEmpty(market)) {
                    marketintent.`package` = market
                    // Assigning the property replaces any flags already on the intent rather than
                    // adding to them.
                    marketintent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivityForResult(marketintent, 100)
                    launchOK = true
                } else {
                    CmnLogUtils.e(TAG, "not find market app")
                    // This early return, and the one in the catch, skip the final log line. An
                    // empty url or a null activity still reaches that log line and returns false.
                    return false
                }
            } catch (e: Exception) {
                CmnLogUtils.w(TAG, "launchDownloadPageForActivity", e)
                return false
            }
        }
        CmnLogUtils.i("OVERSEAS_AD:AD_CLICK:CmnUtils", "launchMarketDownloadPage ===> activity:${activity} launchResult:${launchOK} marketUrl:${marketUrl}")
        return launchOK
    }

}
