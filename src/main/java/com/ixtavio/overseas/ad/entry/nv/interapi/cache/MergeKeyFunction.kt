/*
 * Wraps a fixed key in a two-argument function that merges it into a waterfall key through
 * KeyRecorder.mergeKeys.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.KeyRecorder

internal class MergeKeyFunction(private val key: String) : (String, String?) -> String {
    override fun invoke(adPosId: String, adWaterfallKey: String?): String {
        // adPosId is ignored, and a null waterfall key becomes an empty string.
        return KeyRecorder.mergeKeys(adWaterfallKey ?: "", key)
    }
}
