/*
 * Hands out one RetryLogic per product id. Each is held only weakly, so a new instance is created
 * once the old one has been collected.
 */
package com.heytap.okhttp.extension.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryLogicCache {

    private val cache: ConcurrentHashMap<String, WeakReference<RetryLogic>> by lazy {
        ConcurrentHashMap<String, WeakReference<RetryLogic>>()
    }

    fun get(productId: String): RetryLogic {
        if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        }

        val logceRef = cache[productId]
        if (logceRef != null) {
            logceRef.get()?.let { return it }
        }
        // A fresh RetryLogic returns 0 for every host until setCloudConfigCtrl is called on it.
        val logic = RetryLogic()
        cache[productId] = WeakReference<RetryLogic>(logic)
        return logic
    }
}
