package com.ixtavio.overseas.ad.api.utils

import com.iabtcf.decoder.TCString

/**
 * Reads the purposes a user consented to from an IAB TCF consent string.
 */
object TCStringParse {
    private const val PURPOSE_COUNT = 24

    /**
     * @param purposesConsent the purpose ids consented to
     * @param purposesConsentString one character per purpose 1 to 24, "1" when consented
     */
    data class TCStringData(val purposesConsent: List<Int>?, val purposesConsentString: String)

    @JvmStatic
    fun parse(tcString: String): TCStringData {
        val consent = TCString.decode(tcString).purposesConsent
        val purposes = consent.toSet().sorted()
        val bits = (1..PURPOSE_COUNT).joinToString("") { if (consent.contains(it)) "1" else "0" }
        return TCStringData(purposes, bits)
    }
}
