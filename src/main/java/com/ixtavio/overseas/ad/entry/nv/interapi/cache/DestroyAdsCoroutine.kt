package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolAdEntry
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolCore
import com.ixtavio.overseas.ad.entry.nv.interapi.cache.MemoryAdPool.PoolLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Destroys each ad after a 500 ms delay; a failure on one is logged and the rest continue.
 */
internal suspend fun destroyAdsCoroutine(ads: Collection<PoolAdEntry>) {
    // Wait briefly before destroying the ads
    delay(500)
    ads.forEach { ad ->
        try {
            // Google destroys are only launched here, so they finish after this returns and catch
            // their own errors.
            if (ad.multipleAd.adSource == "google") {
                // Google ads are destroyed on the main dispatcher
                PoolCore.instance.coroutineScope.launch(Dispatchers.Main) {
                    try {
                        PoolCore.instance.destroyAd(ad)
                    } catch (e: Exception) {
                        PoolLogger.instance.error("destroyAdsAsync.err:" + ad.multipleAd.adId + "," + e.message)
                    }
                }
            } else {
                PoolCore.instance.destroyAd(ad)
            }
        } catch (e: Exception) {
            // Individual single-destroy error does not affect others
            PoolLogger.instance.error("destroyAdsAsync.err:" + ad.multipleAd.adId + "," + e.message)
        }
    }
}
