/*
 * Gson-based conversion helpers that turn failures into null or an empty string instead of
 * throwing, and log serialization errors through CmnLogUtils.
 */
@file:JvmName("JsonExtKt")

package com.ixtavio.ad.overseas.base.ktext

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * 功能描述：JSon字符串转Object对象
 */
inline fun <reified T> jsonToObj(json: String?): T? {
    return try {
        // The anonymous TypeToken subclass keeps the reified T, so a generic type such as
        // List<Foo> parses into its element type. Any parse exception gives null.
        Gson().fromJson(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> jsonToObjList(json: String?): ArrayList<T>? {
    return try {
        Gson().fromJson<ArrayList<T>>(json, object : TypeToken<ArrayList<T>>() {}.type)
    } catch (e: Exception) {
        null
    }
}

fun Any?.toJson(): String {
    return try {
        // A null receiver gives "" without calling Gson, so the caller cannot tell null input from
        // a failed serialization.
        this?.let { Gson().toJson(it) } ?: ""
    } catch (e: Exception) {
        CmnLogUtils.e("JsonExt", "to json err!! ", e)
        ""
    }
}

fun Any?.totPrettyJson(): String {
    return try {
        this?.let { json ->
            GsonBuilder().setPrettyPrinting().create().toJson(json)
        } ?: ""
    } catch (e: Exception) {
        CmnLogUtils.e("JsonExt", "to json err!! ", e)
        ""
    }
}
