package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.strategy.api.response.AdnConfig

/**
 * Reads a position's ADN mode; a missing config reads as NONE.
 */
internal object AdnConfigCompat {
    fun readMode(adnConfig: AdnConfig?): Int = adnConfig?.mode ?: AdnConfig.AdnMode.NONE.value
}
