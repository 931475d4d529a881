/*
 * Exposes the debug assistant to other apps through a ContentProvider whose only working entry
 * point is call. The encrypted method name is decrypted through AdAssistantHelper and checked
 * together with the calling package by CallerVerifier. Only after that check does the call reach
 * AdAssistantManager; a rejected caller gets a bundle whose success flag is false. The table
 * operations run the same verification but always return null or zero. onCreate also fills the
 * shared app context when nothing has set it yet and records the start time in AssistantStorage.
 */
package com.ixtavio.overseas.ad.api.assitant

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.OvAdAssistantLogger
import com.ixtavio.overseas.ad.internal.assistant.AssistantStorage
import com.ixtavio.overseas.ad.internal.assistant.CallerVerifier

class DebugAssistantIpcProvider : ContentProvider() {
    private val tag="DebugAssistantIpcProvider"

    override fun onCreate(): Boolean {
        // Android creates providers before Application.onCreate runs, so the app context may still
        // be unset here; a value that is already present is left untouched.
        if(ContextHelper.getAppContext() == null) {
            ContextHelper.setAppContext(getContext()?.applicationContext)
        }
        OvAdAssistantLogger.i("AdAssistantProvider", "AdAssistantProvider onCreate")
        // 记录应用启动时间
        val startTime = System.currentTimeMillis()
        // The start time is stored as a decimal string of epoch milliseconds under the key
        // app_start_time.
        AssistantStorage.put("app_start_time", startTime.toString())
        return true
    }
    
    /**
     * Verify the caller
     * @param method The decrypted method name (optional)
     * @return true if caller is authorized, false otherwise
     */
    private fun verifyCaller(method: String? = null): Boolean {
        // Read once into a local, so the package that is logged and the package that is verified
        // are the same value.
        val callingPackage = callingPackage
        
        return try {
            // Any exception raised here, including one from the context non-null assertion, is
            // caught below and counts as a refusal.
            CallerVerifier.verify(
                context!!,
                callingPackage,
                method
            )
        } catch (e: Exception) {
            OvAdAssistantLogger.e(tag, 
                "Exception during caller verification: package=$callingPackage, method=$method", 
                e)
            false
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        verifyCaller()
        return null
    }

    override fun insert(
        uri: Uri,
        values: ContentValues?
    ): Uri? {
        verifyCaller()
        return  null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        verifyCaller()
        return 0
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        verifyCaller()
        return 0
    }

    override fun getType(uri: Uri): String? {
        verifyCaller()
        return null
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val callingPackage = callingPackage
        // A failed decryption yields an empty string rather than an exception, so an undecodable
        // name still goes through verification and, if allowed, reaches the manager as an empty
        // method.
        val decryptedMethod = AdAssistantHelper.decryptMethodName(method)
        
        OvAdAssistantLogger.i(tag, "Received IPC call: method=${method}, decryptedMethod=${decryptedMethod}, callingPackage=$callingPackage")

        val verifyCaller = verifyCaller(decryptedMethod)
        OvAdAssistantLogger.i(tag, "Caller verification passed: package=$callingPackage, method=${decryptedMethod} verifyCaller:${verifyCaller}")
        if (!verifyCaller ) {
            OvAdAssistantLogger.e(tag,
                "Caller verification failed: package=$callingPackage, method=${decryptedMethod}")
            return Bundle().apply {
                putBoolean("success", false)
            }
        }

        val result = AdAssistantManager.handleProviderCall(context!!, callingPackage, decryptedMethod, arg, extras)
        OvAdAssistantLogger.i(tag, "IPC call completed: method=${decryptedMethod}, result=$result")

        // When the manager returns null, the decrypted name falls through to ContentProvider's
        // default call, which returns null.
        return result ?: super.call(decryptedMethod, arg, extras)
    }
}
