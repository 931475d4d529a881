/*
 * The Builder collects request values, and build() copies them into read-only fields. Null strings
 * become "", while testDeviceList and adRequestType stay nullable. Setters return the builder for
 * chaining. The bid fields and the test flag are fixed and cannot be set.
 */
package com.ixtavio.overseas.ad.third.api

import com.ixtavio.overseas.ad.api.AdRequestType

/**
 * What a third-party channel request carries into the channel's SDK call, built per request by
 * ThirdBaseChannelLoader.buildRequest. bannerAspectRatioWidth Int.MAX_VALUE or 0 means unset.
 */
class ThirdAdParams private constructor(builder: Builder) {
    val testDeviceList: List<String>? = builder.testDeviceList
    val posId: String = builder.posId ?: ""
    val mediaReqId: String = builder.mediaReqId ?: ""
    val reqId: String = builder.reqId ?: ""
    val isUseTemplate: Boolean = builder.useTemplate
    val chainId: String = builder.chainId ?: ""
    val adContainerWidth: Int = builder.adContainerWidth
    val bannerAspectRatioWidth: Int = builder.bannerAspectRatioWidth
    val adRequestType: AdRequestType? = builder.adRequestType

    /** No bidding request carries a payload or rank id in this build. */
    val bidPayload: String? = null
    val bidRankId: String? = null
    /**
     * Stays false whatever testDeviceList holds; the device list is carried separately.
     */
    val isTestMode: Boolean = false

    /**
     * Leaves out the bid fields and isTestMode.
     */
    override fun toString(): String {
        return "ThirdAdParams(posId=$posId, reqId=$reqId, mediaReqId=$mediaReqId, chainId=$chainId, " +
            "useTemplate=$isUseTemplate, adContainerWidth=$adContainerWidth, " +
            "bannerAspectRatioWidth=$bannerAspectRatioWidth, adRequestType=$adRequestType, testDeviceList=$testDeviceList)"
    }

    class Builder {
        internal var testDeviceList: List<String>? = null
        internal var posId: String? = null
        internal var mediaReqId: String? = null
        internal var reqId: String? = null
        internal var useTemplate: Boolean = false
        internal var chainId: String? = null
        internal var adContainerWidth: Int = 0
        /**
         * Defaults to Int.MAX_VALUE, while adContainerWidth defaults to 0; both are plain values,
         * with no range check.
         */
        internal var bannerAspectRatioWidth: Int = Int.MAX_VALUE
        internal var adRequestType: AdRequestType? = null

        fun setTestDeviceList(testDeviceList: List<String>?) = apply { this.testDeviceList = testDeviceList }
        fun setPosId(posId: String?) = apply { this.posId = posId }
        fun setMediaReqId(mediaReqId: String?) = apply { this.mediaReqId = mediaReqId }
        fun setReqId(reqId: String?) = apply { this.reqId = reqId }
        fun setUseTemplate(useTemplate: Boolean) = apply { this.useTemplate = useTemplate }
        fun setChainId(chainId: String?) = apply { this.chainId = chainId }
        fun setAdContainerWidth(adContainerWidth: Int) = apply { this.adContainerWidth = adContainerWidth }
        fun setBannerAspectRatioWidth(width: Int) = apply { this.bannerAspectRatioWidth = width }
        fun setAdRequestType(adRequestType: AdRequestType?) = apply { this.adRequestType = adRequestType }

        /**
         * The constructor either returns or throws, so this never gives null, though callers must
         * still handle the nullable type.
         */
        fun build(): ThirdAdParams? = ThirdAdParams(this)
    }
}
