package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolAdEntry
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Creates an empty ad queue for a key
 */
internal object AdQueueFactory : (String) -> ConcurrentLinkedQueue<PoolAdEntry> {
    /**
     * The key is ignored; every call returns a new, empty, thread-safe queue.
     */
    override fun invoke(it: String): ConcurrentLinkedQueue<PoolAdEntry> {
        return ConcurrentLinkedQueue()
    }
}
