package com.ixtavio.overseas.ad.api

/**
 * A third-party mediated ad: the network that won and the one that showed, with their eCPM.
 */
interface IThirdMediationAd {
    fun getWinAdn(): String

    fun getWinEcpm(): Int

    fun getWinEcpmForReport(): String

    fun getShowAdn(): String

    fun getShowEcpm(): Float

    fun getShowEcpmForReport(): String
}
