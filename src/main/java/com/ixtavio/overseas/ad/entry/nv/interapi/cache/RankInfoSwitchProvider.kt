package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

/**
 * Rank info collection switch, read from the cloud config
 */
internal object RankInfoSwitchProvider : () -> Boolean {
    /**
     * This delegates on every call; nothing is cached here.
     */
    override fun invoke(): Boolean {
        return CloudJsonConfigUtil.collectRankInfoSwitch()
    }
}
