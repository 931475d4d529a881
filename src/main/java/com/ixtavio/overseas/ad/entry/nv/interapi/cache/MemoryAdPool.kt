/*
 * Supports an in-memory ad pool with two comparators that order cached ads by ap, highest first,
 * and a cleaner that destroys ads in the background. PoolCleaner launches one coroutine on the
 * caller's scope and waits 500 ms. It then walks the given collection and destroys each ad's
 * adObject, sending ads whose adSource is "google" to the main dispatcher.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MemoryAdPool {

    class ApDescendingComparator<T> : Comparator<CachedAd> {
        override fun compare(o1: CachedAd, o2: CachedAd): Int {
            // Arguments are swapped to sort in descending order, so an ad with ap 5 sorts before
            // one with ap 3.
            return compareValues(o2.getAdData().ap, o1.getAdData().ap)
        }
    }

    class PoolCleaner(val tag: String, private val scope: CoroutineScope) {
        fun destroyAdsAsync(ads: Collection<CachedAd>) {
            scope.launch {
                // Nothing is destroyed until 500 ms after the coroutine starts.
                delay(500)
                ads.forEach {
                    try {
                        if (it.getAdData().adSource == "google") {
                            // google广告在主线程销毁
                            scope.launch(Dispatchers.Main) {
                                destroyAd(it)
                            }
                        } else {
                            destroyAd(it)
                        }
                    } catch (e: Exception) {
                        PoolLogger.log(tag, "destroyAdsAsync.err:${it.getAdData().adId},${e.message}")
                    }
                }
            }
        }

        private fun destroyAd(cachedAd: CachedAd) {
            cachedAd.getNorifAdFull().adObject?.destroy()
        }
    }

    class ApDescendingComparator2<T> : Comparator<CachedAd> {
        override fun compare(obj1: CachedAd, obj2: CachedAd): Int {
            return compareValues(obj2.getAdData().ap, obj1.getAdData().ap)
        }
    }
}
