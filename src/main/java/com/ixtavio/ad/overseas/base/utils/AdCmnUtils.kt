/*
 * Gathers locale, URL, UUID and user-agent helpers, plus a JSONObject-to-map converter, in one
 * shared object. Each lookup catches its own exceptions and returns an empty or fallback value.
 * Most calls log their result through CmnLogUtils, so they only show output after
 * CmnLogUtils.init. The user agent is cached in userAgentDefault and shared by all callers.
 */
package com.ixtavio.ad.overseas.base.utils

import java.net.URL
import java.util.Locale
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

object AdCmnUtils {
    const val TAG = "CommonUtils"
    /**
     * Public and writable, so callers can set a user agent before the first getUserAgent call and
     * it will be returned as is.
     */
    var userAgentDefault: String? = null

    fun getCountry(): String {
        var str: String = ""
        try {
            str = Locale.getDefault().country
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "getCountry=" + str)
        return str
    }

    fun getDomainName(url: String?): String {
        return try {
            val url = URL(url)
            url.host
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "", e)
            ""
        }
    }

    fun getDomainNameAndPath(url: String?): String {
        return try {
            val url = URL(url)
            url.host + url.path
        } catch (e: Exception) {
            CmnLogUtils.e(TAG, "", e)
            ""
        }
    }

    fun getLanguage(): String {
        var str: String = ""
        try {
            str = Locale.getDefault().language
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "getLanguage=" + str)
        return str
    }

    fun getUUID(): String {
        return try {
            val randomUUID: UUID = UUID.randomUUID()
            randomUUID.toString()
        } catch (e: Exception) {
            // Falls back to the current time in milliseconds, which is not unique if two calls
            // land in the same millisecond.
            val uuid: String = System.currentTimeMillis().toString() + ""
            CmnLogUtils.w(TAG, "", e)
            uuid
        }.also {
            CmnLogUtils.d(TAG, "getUUID=" + it)
        }
    }

    fun getUserAgent(): String? {
        // Only a non-null value is cached, so if the "http.agent" property is missing, every call
        // reads it again.
        if (userAgentDefault != null) {
            return userAgentDefault
        }
        try {
            userAgentDefault = System.getProperty("http.agent")
        } catch (e: Exception) {
            CmnLogUtils.w(TAG, "", e)
        }
        CmnLogUtils.d(TAG, "getUserAgent=" + (userAgentDefault ?: "null"))
        return userAgentDefault
    }

    fun jsonObject2Map(json: JSONObject?): Map<String, String>? {

        if (json == null) {
            return null
        }
        return buildMap {
            val keys: Iterator<String> = json.keys()
            while (keys.hasNext()) {
                val next: String = keys.next()
                try {
                    // JSON null values are left out of the map. Any value that getString rejects
                    // is logged and skipped, and the other keys are still copied.
                    if (next is String && !json.isNull(next)) {
                        put(next, json.getString(next))
                    }
                } catch (e: JSONException) {
                    CmnLogUtils.w(TAG, "Invalid String value for key: " + next, e)
                }
            }
        }
    }
}
