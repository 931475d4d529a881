/*
 * Stores and reads strings in a private preferences file, falling back to the app context when the
 * given one is null; with neither, put writes nothing and get returns null.
 */
package com.ixtavio.ad.overseas.base.cmn.ext

import android.content.Context
import com.ixtavio.ad.overseas.base.utils.ContextHelper

/**
 * The preferences file that keeps brand and region between starts.
 */
internal object CmnPrefs {

    private const val NAME = "ov_cmn_ext"

    fun put(context: Context?, key: String, value: String) {
        val ctx = context ?: ContextHelper.getAppContext() ?: return
        // apply saves in the background, so put returns before the write reaches disk.
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun get(context: Context?, key: String): String? {
        val ctx = context ?: ContextHelper.getAppContext() ?: return null
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null)
    }
}
