/*
 * Uses ContentProvider.onCreate as the SDK's startup hook. onCreate stores the application context
 * in ContextHelper. It then launches an IO coroutine that, in dev SDK builds, logs the process
 * name and SDK version, and registers the ad lifecycle manager. The data operations are stubs
 * returning null or 0, so the provider serves no data.
 */
package com.ixtavio.overseas.ad.interapi

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.overseas.ad.api.AdLoaderManager
import com.ixtavio.overseas.ad.cmn.base.utils.SystemUtil
import com.ixtavio.overseas.ad.entry.api.OverseasAdLifeCycleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OvasInitProvider : ContentProvider() {
    private val TAG = "OvasInitContentProvider"
    /**
     * Writes to Logcat only when isDevSDK is on, and logs a null message as an empty string.
     */
    private fun log(msg: String?, isError: Boolean = false) {
        if (AdLoaderManager.getInstance().isDevSDK) {
            if (isError) Log.e(TAG, msg ?: "") else Log.i(TAG, msg ?: "")
        }
    }

    override fun onCreate(): Boolean {
        try {
            val ctx = context
            val application = ctx?.applicationContext
            ContextHelper.init(application)

            // The process-name lookup and lifecycle registration run off the calling thread so
            // provider creation is not held up by them.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (AdLoaderManager.getInstance().isDevSDK) {
                        val procName = SystemUtil.getProcessName(application)
                        val msg = ("onCreate ===> process: $procName, sdk versionName:" + CmnUtils.getSdkVerName()
                                + ", sdk versionCode:" + CmnUtils.getSdkVerCode())
                        log(msg)
                    }
                    OverseasAdLifeCycleManager.registerLifecycle(context!!)
                } catch (e: Throwable) {
                    log(ExceptionUtil.stackTraceToString(e), true)
                }
            }
        } catch (e: Throwable) {
            log(ExceptionUtil.stackTraceToString(e), true)
        }
        // Returns true even when setup failed, since failures are only logged, so the provider
        // still counts as successfully created.
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
