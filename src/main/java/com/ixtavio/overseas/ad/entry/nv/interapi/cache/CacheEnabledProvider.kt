package com.ixtavio.overseas.ad.entry.nv.interapi.cache

/**
 * Whether the memory ad pool cache is enabled
 */
internal object CacheEnabledProvider : () -> Boolean {
    /**
     * Reads MemoryAdPool state on each call, so the result can change.
     */
    override fun invoke(): Boolean = MemoryAdPool.isCacheEnabled()
}
