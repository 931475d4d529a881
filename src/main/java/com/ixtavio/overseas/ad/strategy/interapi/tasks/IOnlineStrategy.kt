package com.ixtavio.overseas.ad.strategy.interapi.tasks

/**
 * Fetches the strategy from the strategy server.
 */
interface IOnlineStrategy {
    fun doRequest()

    fun resetRequestTime()
}
