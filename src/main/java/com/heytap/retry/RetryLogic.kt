/*
 * Looks up a retry count for a host in a list that cloud config pushes in. setCloudConfigCtrl
 * subscribes once, and each emission replaces the whole list; until a list arrives, isRetry
 * returns 0 for every host.
 */
package com.heytap.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class RetryLogic {
    private var list: List<RetryEntity>? = null

    @Volatile
    private var hasInit = false

    fun isRetry(host: String): Int {
        list?.apply {
            forEach {
                if (it.retryUrl == host) {
                    return try {
                        val tmp = it.retryCount.toInt()
                        // Out-of-range counts are clamped, so 5 becomes 2, -3 becomes 0, and 1
                        // stays 1.
                        if (tmp in 0..2) tmp else if (tmp < 0) 0 else 2
                    } catch (e: Exception) {
                        //取不到值，默认开启重试
                        1
                    }
                }
            }
        }
        return 0
    }

    fun setCloudConfigCtrl(cloudConfigCtrl: CloudConfigCtrl) {
        if (!hasInit) {
            synchronized(this) {
                // This second check inside the lock lets only the first caller subscribe, so later
                // calls add no duplicate subscriptions.
                if (hasInit) return
                hasInit = true
            }
            cloudConfigCtrl.create(RetryUpdate::class.java).urlOb.subscribe {
                list = it
            }
        }
    }
}
