/*
 * Finds how many retries a host gets from a rule list pushed by cloud config. setCloudConfigCtrl
 * subscribes only once, guarded by a double-checked hasInit. Each emission replaces list, and
 * until the first one arrives isRetry returns 0 for every host.
 */
package com.heytap.okhttp.extension.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class RetryLogic {

    private var list: List<RetryEntity>? = null

    @Volatile
    private var hasInit: Boolean = false

    fun setCloudConfigCtrl(cloudConfigCtrl: CloudConfigCtrl){
        if(!hasInit){
            synchronized(this){
                if(hasInit){
                    return
                }
                hasInit = true
            }
            cloudConfigCtrl.create(RetryUpdate::class.java).getUrlOb()
                .subscribe {
                    list = it
                }
        }
    }


    fun isRetry(host: String): Int {
        list?.let {
            for (retryEntity in it) {
                if (retryEntity.retryUrl == host) {
                    // The first matching entry wins. For example, "5" gives 2, "-1" gives 0, and
                    // text that cannot be parsed gives 1.
                    return try {
                        // retry count is clamped to 0..2
                        Integer.parseInt(retryEntity.retryCount).coerceIn(0, 2)
                    } catch (e: Exception) {
                        1
                    }
                }
            }
        }
        return 0
    }
}
