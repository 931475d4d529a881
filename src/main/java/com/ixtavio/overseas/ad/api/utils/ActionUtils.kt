package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.content.Intent
import com.ixtavio.overseas.ad.api.IResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.cmn.base.delegate.DefaultActionDelegate

/**
 * Opens what an own ad leads to: a web page, a deep link, or the app itself.
 */
object ActionUtils {
    private const val TAG = "ActionUtils"
    private val actionDelegate = DefaultActionDelegate()

    @JvmStatic
    fun executeBrowserWeb(url: String?, urlType: AdUrlType, onResult: IResultCallback) {
        actionDelegate.executeBrowserWeb(url ?: "", urlType, onResult)
    }

    @JvmStatic
    fun executeDeepLink(context: Context, deepLinkUrl: String?): Boolean {
        return actionDelegate.executeDeepLink(context, deepLinkUrl ?: "")
    }

    /**
     * Starts the installed app's launcher activity; false when it has none.
     */
    @JvmStatic
    fun executeAppHome(context: Context, pkg: String?): Boolean {
        if (pkg.isNullOrEmpty()) {
            return false
        }
        return try {
            val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return false
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "executeAppHome.err:$pkg", e)
            false
        }
    }
}
