package com.heytap.common

import android.content.Context
import java.util.concurrent.ExecutorService

/**
 * Declares a generic cache facade with memory, database, preferences and HTTP loaders; each
 * non-memory loader takes a provider of a context-to-value function. The companion gets instances
 * from UnionCacheImpl, optionally using a given ExecutorService.
 */
interface HeyUnionCache<T> {
    fun memory(): MemCacheLoader<T>
    fun database(provider: () -> Function1<Context?, T?>): DatabaseCacheLoader<T>
    fun preferences(provider: () -> Function1<Context?, T?>): PreferencesDataLoader<T>
    fun http(provider: () -> Function1<Context?, T?>): RequestDataLoader<T>

    companion object {
        fun <T> instance(): HeyUnionCache<T> {
            return UnionCacheImpl.instance()
        }

        fun <T> instance(executor: ExecutorService): HeyUnionCache<T> {
            return UnionCacheImpl.instance(executor)
        }
    }
}
