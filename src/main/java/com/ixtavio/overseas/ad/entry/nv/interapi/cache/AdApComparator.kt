/*
 * Compares pool entries by multipleAd.ap; passing o2 first reverses natural order, so ap 5
 * precedes ap 3.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolAdEntry

// Orders entries by ap, highest first
class AdApComparator: Comparator<PoolAdEntry> {
    override fun compare(o1: PoolAdEntry, o2: PoolAdEntry): Int {
        return compareValues(o2.multipleAd.ap, o1.multipleAd.ap)
    }
}
