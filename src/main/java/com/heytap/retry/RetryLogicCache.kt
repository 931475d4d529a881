/*
 * Hands out one RetryLogic per productId and holds each only through a weak reference, so an
 * unused instance can be collected and is rebuilt on the next get.
 */
package com.heytap.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryLogicCache {
    private val cache by lazy {
        ConcurrentHashMap<String, WeakReference<RetryLogic>>()
    }

    /**
     * @param productId 产品Id
     */
    operator fun get(productId: String): RetryLogic =
            if (productId.isBlank()) {
                throw IllegalArgumentException("productId can not be blank!")
            } else {
                // A collected referent makes get() return null, so a new instance is made and
                // stored in its place.
                cache[productId]?.get() ?: RetryLogic().also {
                    cache[productId] = WeakReference(it)
                }
            }
}
