package com.ixtavio.overseas.ad.biz.strategy.env

/**
 * Strategy server URLs of the test environments, looked up by name from StrategyUtils. Each one is
 * read, at call time, from a system property, so runs and tests point the strategy at a server of
 * their own; an unset property gives "" and the normal hosts apply.
 */
object StrategyDevHost {
    @JvmStatic
    fun getUrlOfTest(): String = System.getProperty("strategy.url.test", "")

    @JvmStatic
    fun getUrlOfSingaporeTest(): String = System.getProperty("strategy.url.sgTest", "")

    @JvmStatic
    fun getUrlOfAutoTest(): String = System.getProperty("strategy.url.autoTest", "")
}
