/*
 * Checks whether the app is debuggable by testing the debuggable bit in the context's application
 * flags.
 */
package com.ixtavio.acs.st.utils

import android.content.Context
import android.content.pm.ApplicationInfo

object BaseUtils {
    const val TAG = "BaseUtils"
    /**
     * @return true if the apk is debuggable
     */
    @JvmStatic
    fun isApkDebugAble(context: Context): Boolean {
        try {
            return ((context.applicationInfo.flags
                    and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, "", e)
        }
        // Failures while reading the flags are logged and reported as not debuggable.
        return false
    }
}
