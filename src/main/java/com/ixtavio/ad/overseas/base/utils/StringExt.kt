/*
 * String helpers for an https prefix test, a JSON object check, joining and splitting on a
 * vertical bar, and converting JSON object text to a map.
 */
package com.ixtavio.ad.overseas.base.utils

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

fun String.isHttps(): Boolean = !TextUtils.isEmpty(this) && this.lowercase(Locale.getDefault()).startsWith("https")

fun String.isJson(): Boolean {
    return try {
        // Only JSON object text counts; array text such as "[1]" makes the constructor throw and
        // returns false.
        JSONObject(this)
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * 合并list为String，以|分割
 */
fun List<String>?.mergeListToStrByDivider(): String {
    val array: List<String?>? = this
    if (array.isNullOrEmpty()) {
        return ""
    }
    if (array!!.size == 1) {
        return array[0] ?: ""
    }
    val str = StringBuilder()
    for (i in array.indices) {
        val value: String? = array[i]
        // A null element is appended as the text "null", except in a one-element list, where null
        // yields "".
        if (i == 0) {
            str.append(value)
        } else {
            str.append("|").append(value)
        }
    }
    return str.toString()
}

/**
 * 将String分割为list
 */
fun String?.splitStringToListByDivider(): List<String> {
    if (this.isNullOrEmpty()) {
        return emptyList()
    }
    return this.split("|")
}

fun String.toMap(): Map<String, String>? {
    if (TextUtils.isEmpty(this)) {
        return null
    }
    try {
        return AdCmnUtils.jsonObject2Map(JSONObject(this))
    } catch (e: JSONException) {
        CmnLogUtils.w("CommonUtils", "", e)
    }
    return null
}
