/*
 * Holds the parameters of one ad request, built only through the nested Builder because the
 * constructor is private. Each setter stores one value and returns the builder so calls chain, and
 * build() passes the current values to a new MixAdRequest.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.AdRequestType

/**
 * One request to the ad server: the SDK positions (joined), the channel placements asked for and
 * the strategy id.
 */
class MixAdRequest private constructor(
    val adRequestType: AdRequestType,
    val posId: String,
    val placementIdList: List<String>,
    val stgId: String,
    val reqId: String,
    val chainId: String,
) {
    class Builder {
        private var adRequestType = AdRequestType.REQUEST_NORMAL
        private var posId = ""
        /**
         * Stays empty unless set; MixChannelNetRequestHelper.buildRequest rejects a request whose
         * placement list is empty.
         */
        private var placementIdList: List<String> = emptyList()
        private var stgId = ""
        private var reqId = ""
        private var chainId = ""

        fun setAdRequestType(type: AdRequestType) = apply { adRequestType = type }
        fun setPosId(posId: String) = apply { this.posId = posId }
        fun setPlacementIdList(list: List<String>) = apply { placementIdList = list }
        fun setStgId(stgId: String) = apply { this.stgId = stgId }
        fun setReqId(reqId: String) = apply { this.reqId = reqId }
        fun setChainId(chainId: String) = apply { this.chainId = chainId }
        fun build() = MixAdRequest(adRequestType, posId, placementIdList, stgId, reqId, chainId)
    }
}
