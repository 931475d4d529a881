package com.ixtavio.overseas.ad.api

/**
 * Events of a shown ad.
 */
interface IAdListener {
    fun onAdClick()

    fun onAdExpose()

    fun onAdClose()

    fun onAdDismissed()

    fun onAdError(errorCode: Int, errorMsg: String?)

    companion object {
        @JvmField
        val NONE: IAdListener = object : IAdListener {
            override fun onAdClick() {}
            override fun onAdExpose() {}
            override fun onAdClose() {}
            override fun onAdDismissed() {}
            override fun onAdError(errorCode: Int, errorMsg: String?) {}
        }
    }
}
