package com.ixtavio.overseas.ad.internal.assistant

import com.ixtavio.ad.overseas.base.utils.MMKVUtils

/**
 * What the debug assistant reads about this app's SDK: the init params, the app start time and the
 * SDK init time, kept across restarts.
 */
internal object AssistantStorage {
    private val mmkv by lazy { MMKVUtils.createMMKV("OVERSEA-SDK-Assistant") }

    fun put(key: String, value: String?) {
        mmkv?.putString(key, value ?: "")
    }

    fun getString(key: String): String? = mmkv?.getString(key, null)
}
