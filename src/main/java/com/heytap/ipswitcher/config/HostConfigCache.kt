/*
 * Hands out one HostConfigManager per product id, holding it only through a weak reference so a
 * manager nobody else keeps can be collected and is rebuilt on the next request.
 */
package com.heytap.ipswitcher.config

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.taphttp.core.HeyCenter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object HostConfigCache {

    private val cache by lazy {
        ConcurrentHashMap<String, WeakReference<HostConfigManager>>()
    }

    internal fun get(productId:String,
                     heyCenter: HeyCenter,
                     cloudConfigCtrl: CloudConfigCtrl): HostConfigManager{
        // A blank id is rejected before any lookup, so it can never become a cache key.
        if (productId.isBlank()){
            throw IllegalArgumentException("productId can not be blank!")
        }
        // A missing entry and a cleared reference both fall through to building a new manager,
        // which replaces the stale entry.
        var weakRef = cache.get(productId)
        weakRef?.get()?.let { return it }

        var hostConfigManager = HostConfigManager(
            heyCenter,
            cloudConfigCtrl
        )
        weakRef = WeakReference(hostConfigManager)
        cache.put(productId, weakRef)
        return hostConfigManager

    }


}
