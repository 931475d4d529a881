/*
 * Keeps one TraceSettingStore per non-blank product id in a lazily built concurrent map of weak
 * references, reusing a store while it is reachable and building a new one once it has been
 * collected.
 */
package com.heytap.okhttp

import com.heytap.common.Logger
import com.heytap.okhttp.trace.TraceSettingStore
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object TraceSettingCache {
    private val cache by lazy {
        ConcurrentHashMap<String, WeakReference<TraceSettingStore>>()
    }

    fun get(productId: String, logger: Logger?): TraceSettingStore {
        require(productId.isNotBlank()) { "productId can not be blank!" }

        return cache[productId]
            ?.get()
            ?: TraceSettingStore(logger).also { cache[productId] = WeakReference(it) }
    }
}
