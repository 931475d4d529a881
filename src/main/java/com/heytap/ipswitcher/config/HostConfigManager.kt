/*
 * Supplies per-host strategy names and per-ip weights for IPSwitcher. setCloudConfigCtrl loads the
 * stored host strategies into domainMap once, on the io scheduler. refreshStrategy asks cloud
 * config to check for updates only once that map has entries; before then it records the request
 * so the load callback can repeat it. Failure marks lower an ip's weight for the current carrier.
 */
package com.heytap.ipswitcher.config

import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import com.heytap.common.util.default_
import com.heytap.ipswitcher.IPSwitcher
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

class HostConfigManager internal constructor(
    val heyCenter: HeyCenter,
    val cloudConfigCtrl: CloudConfigCtrl
) : IPSwitcher.IConfig {

    private val TAG = "HostConfigManager"

    private val logger: Logger by lazy {
        heyCenter.getLogger()
    }

    private val hostService by lazy {
        cloudConfigCtrl.create(HostService::class.java)
    }

    // Weights are tracked per ip and current carrier
    private fun key(ip: String) = Pair(ip, heyCenter.getComponent(IDevice::class.java)?.carrierName.default_())

    private var domainMap = ConcurrentHashMap<String, String>()

    private val ipWeightMap: MutableMap<Pair<String, String>, Float> = ConcurrentHashMap()

    @Volatile
    private var hasInit: Boolean = false

    private var isSyncStrategy: Boolean = false

    fun clearStrategies() {
    }

    /**
     * Blank hosts and hosts with no loaded entry both resolve to "default"; with sync set,
     * refreshStrategy runs before the lookup.
     */
    override fun getStrategyByHost(host: String, sync: Boolean): String {
        if (host.isBlank()) return "default"
        if (sync) refreshStrategy()
        return domainMap[host] ?: "default"
    }

    /**
     * The stored float is cut toward zero, so the first three failures (-0.3, -0.6, -0.9) still
     * read as 0 and the fourth (-1.2) reads as -1.
     */
    override fun ipWeight(ip: String): Int {
        val key = key(ip)
        val score = if (ipWeightMap.containsKey(key)) {
            ipWeightMap[key]
        } else 0F
        return (score ?: 0F).toInt()
    }

    override fun markIpFailed(ip: String) {
        val key = key(ip)
        // The lock makes the read, subtract and write one step, so concurrent failures on the same
        // key each take off 0.3.
        synchronized(ipWeightMap) {
            val score = if (ipWeightMap.containsKey(key)) {
                ipWeightMap[key]
            } else 0F
            ipWeightMap[key] = (score ?: 0F) - 0.3F
        }
    }

    fun onProductVersionUpdated(version: Int) {
        cloudConfigCtrl.notifyProductUpdated(version)
    }

    fun productVersion() = cloudConfigCtrl.productVersion()

    override fun refreshStrategy(): Boolean {
        if (domainMap.isNotEmpty()) {
            logger.d(TAG, "sync local hosts ip strategy..")
            isSyncStrategy = false
            cloudConfigCtrl.checkUpdate()
            return true
        }
        isSyncStrategy = true
        return false
    }

    fun setCloudConfigCtrl() {
        // Double-checked flag so the database load is subscribed at most once per manager.
        if (hasInit) return
        synchronized(this) {
            if (hasInit) return

            hasInit = true
        }

        logger.d(TAG, "load ip strategy configs from db..")

        hostService.getAllHostStrategyConfig().observeOn(Scheduler.io()).subscribe {
            if (it.isNotEmpty()) {
                it.forEach { host ->
                    domainMap[host.host] = host.strategy
                }
                logger.i(TAG, "list of strategy is $domainMap")
                // run the refresh that was requested before the strategies were loaded
                if (isSyncStrategy) refreshStrategy()
            }
        }
    }

}
