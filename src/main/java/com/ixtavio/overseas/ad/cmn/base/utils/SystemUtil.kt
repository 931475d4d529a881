package com.ixtavio.overseas.ad.cmn.base.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Process

/**
 * Process and UI-mode queries.
 */
object SystemUtil {

    /** The name of the current process, or null when it cannot be read. */
    @JvmStatic
    fun getProcessName(context: Context?): String? {
        val name = Application.getProcessName()
        if (!name.isNullOrEmpty()) {
            return name
        }
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    /** True when the current process is the app's main process (its name is the package name). */
    @JvmStatic
    fun isMainProcess(context: Context?): Boolean = isMainProcess(context, getProcessName(context))

    @JvmStatic
    fun isMainProcess(context: Context?, processName: String?): Boolean {
        if (context == null || processName.isNullOrEmpty()) {
            return false
        }
        return context.packageName == processName
    }

    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
    }
}
