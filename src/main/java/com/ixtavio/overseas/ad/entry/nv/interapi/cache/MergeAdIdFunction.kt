/*
 * Binds one pool entry into a (String, String?) -> String function that merges it with an existing
 * id through KeyRecorder.mergeKeys.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.KeyRecorder
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolAdEntry

internal class MergeAdIdFunction(private val ad: PoolAdEntry) : (String, String?) -> String {
    override fun invoke(adPosId: String, adId: String?): String {
        // adPosId is unused, and a null adId is treated as an empty string.
        return KeyRecorder.mergeKeys(adId ?: "", ad)
    }
}
