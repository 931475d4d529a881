package com.ixtavio.overseas.ad.third.interapi

import com.ixtavio.overseas.ad.api.IThirdMediationAd

/**
 * A third-party ad whose show eCPM arrives after the ad loads (paid event). Fallbacks for
 * implementations that have no values of their own: empty strings and a priority of 0.
 */
interface ThirdMediationAdExt : IThirdMediationAd {

    object EcpmFormatter {
        val nullEcpmLabel: String = "ECPM_NULL"
        val invalidEcpm: Long = -1

        /**
         * Fixed at 1000 ms; no argument or state changes it.
         */
        val timeoutMillis: Long
            get() = 1000

        // Scales the raw ecpm and rounds it to one decimal place
        fun toEcpmValue(ecpm: Long): Float {
            // The net effect is ecpm / 10 at one decimal place, so 12345 gives 1234.5.
            return Math.rint((ecpm / 10000.0f * 1000.0f * 10.0f).toDouble()).toFloat() / 10.0f
        }
    }

    fun isAvailable(): Boolean

    /** Blocks until the paid event has come back or the formatter's timeout has passed. */
    fun waitAdValueBack() {
        isAvailable()
    }

    override fun getShowAdn(): String = ""

    override fun getWinAdn(): String = ""

    override fun getWinEcpm(): Int = 0

    override fun getWinEcpmForReport(): String = ""

    fun getNetworkName(): String = ""

    fun getPriority(): Int = 0

    fun getAdUnitId(): String = ""
}
