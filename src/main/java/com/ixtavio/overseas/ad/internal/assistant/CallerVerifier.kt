package com.ixtavio.overseas.ad.internal.assistant

import android.content.Context

/**
 * Decides which app may talk to the SDK's debug-assistant provider: only the maker's assistant app,
 * known by its package and signing certificate. Neither is known to this build, so no caller is
 * trusted and the assistant gets no answer.
 */
internal object CallerVerifier {

    fun getDebugAssistantPackage(): String = ""

    fun verify(context: Context, packageName: String?): Boolean = false

    fun verify(context: Context, callingPackage: String?, method: String?): Boolean = false
}
