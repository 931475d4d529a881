/*
 * Finds the default browser package by resolving a bare http view intent.
 */
package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object PkgNameTool {

    /**
     * The package of the activity that opens web links by default; null when there is none.
     */
    @JvmStatic
    fun getBrowserName(context: Context?): String? {
        if (context == null) {
            return null
        }
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With several handlers and no default set, this may resolve to a system chooser whose
            // package is not among the handlers, so the check below turns that case into null.
            val info = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                ?.activityInfo
            val handlers = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (info != null && handlers.any { it.activityInfo?.packageName == info.packageName }) {
                info.packageName
            } else {
                null
            }
        } catch (e: Exception) {
            // Any package manager error gives null, as if no browser were found.
            null
        }
    }
}
