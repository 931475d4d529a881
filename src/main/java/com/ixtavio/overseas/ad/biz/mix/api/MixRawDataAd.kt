/*
 * Wraps an IMixAdData payload as one ad object for a single placement, exposing it through the
 * IRawDataAd and IMultipleAd interfaces. Most getters look up the placement's ad list with
 * getPosData(placementId) and read single-valued fields from its first entry through
 * getFirstAdData. When the list is missing or empty, those getters fall back to an empty string or
 * zero. Request and media request ids are written to every ad in the list, while obtain type and
 * request type are written only to the first entry. The ap and ecpm values are summed across all
 * ads, and several flags and identifiers are fixed constants.
 */
package com.ixtavio.overseas.ad.biz.mix.api

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRawDataAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

class MixRawDataAd(
    val mixAdData: IMixAdData,
    private var placementId: String
) :
    IRawDataAd,
    IMultipleAd {

    private val logTag = "MixRawDataAd"

    private var adListener: IAdListener? = null

    /**
     * A null listener is ignored, so any listener registered earlier stays in place;
     * unregisterAdListener is the only code that clears it.
     */
    override fun registerAdListener(adListener: IAdListener?) {
        if (adListener != null) {
            AdLogUtils.d(logTag, "registerAdListener...")
            this.adListener = adListener
        }
    }

    override fun unregisterAdListener() {
        AdLogUtils.d(logTag, "unregisterAdListener...")
        adListener = null
    }

    /**
     * Returns an empty string rather than null when there is no first ad, even though the return
     * type allows null.
     */
    override fun getPosId(): String? {
        val firstAdData = getFirstAdData()
        return firstAdData?.getPosId() ?: ""
    }

    override fun destroy() {
        AdLogUtils.d(logTag, "destroy")
    }

    override fun isAdValid(): Boolean {
        return true
    }

    override fun setAsDestroyed() {
    }

    override fun isEarnedReward(): Boolean {
        return false
    }

    override fun isDestroyed(): Boolean {
        return false
    }

    override fun getObtainType(): Int {
        return getFirstAdData()?.getObtainType() ?: 0
    }

    override fun getReqId(): String {
        return getAdReqId() ?: ""
    }

    /**
     * Stamps the same request id onto every ad of this placement; a missing or empty list leaves
     * nothing to update, and getReqId later reads the value back from the first ad only.
     */
    override fun setReqId(reqId: String) {
        val ads = mixAdData.getPosData(placementId)?.getAds()
        if (!ads.isNullOrEmpty()) {
            ads.forEach {
                it.setReqId(reqId)
            }
        }
    }

    override fun getAp(): Int {
        var ap = 0
        try {
            // Adds up each ad's ap after converting it to Int, so ads with ap 3 and 5 give 8. A
            // missing list gives 0, and an exception is logged and also leaves 0.
            ap = mixAdData.getPosData(placementId)?.getAds()?.map { it.getAp().toInt() }?.sum() ?: 0
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
        }
        AdLogUtils.d(logTag, "getAp..." + ap)
        return ap
    }

    override fun getCostTime(): Long {
        return getFirstAdData()?.getCostTime() ?: 0
    }

    override fun getCreative(): Int {
        return 14
    }

    override fun getCustomReqId(): String {
        return getMediaReqId()
    }

    override fun getEcpm(): Long {
        var ecpm: Long = 0
        try {
            // Uses the same summing rule as getAp but keeps the Long values, so ads with ecpm 120
            // and 80 give 200.
            ecpm = mixAdData.getPosData(placementId)?.getAds()?.map { it.getEcpm() }?.sum() ?: 0
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
        }
        AdLogUtils.d(logTag, "getEcpm..." + ecpm)
        return ecpm
    }

    override fun getMediaReqId(): String {
        return getFirstAdData()?.getMediaReqId() ?: ""
    }

    override fun setMediaReqId(mediaReqId: String) {
        val ads = mixAdData.getPosData(placementId)?.getAds()
        if (!ads.isNullOrEmpty()) {
            ads.forEach {
                it.setMediaReqId(mediaReqId)
            }
        }
    }

    override fun getMediationName(): String? {
        return ""
    }

    /**
     * Only the first ad receives the obtain type, which matches getObtainType reading it from the
     * first ad.
     */
    override fun setObtainType(adObtainType: AdObtainType) {
        val firstAdData = getFirstAdData()
        firstAdData?.setObtainType(adObtainType.value)
    }

    override fun getAdRequestType(): AdRequestType {
        try {
            val firstAdData = getFirstAdData()
            val intType = firstAdData?.getAdRequestType()
            // Finds the enum entry whose value equals the first ad's integer request type; an
            // absent or unmatched value falls back to UNKNOW.
            return AdRequestType.entries.firstOrNull { intType == it.value }
                ?: AdRequestType.UNKNOW
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
        }

        return AdRequestType.UNKNOW
    }

    override fun setAdRequestType(type: AdRequestType?) {
        val firstAdData = getFirstAdData()
        // A null type is passed on as a null value to the first ad.
        firstAdData?.setAdRequestType(type?.value)
    }

    override fun getTraceId(): String? {
        return getFirstAdData()?.getTraceId() ?: ""
    }

    override fun setTraceId(traceId: String?) {
    }

    override fun getAdId(): String? {
        val adId = getFirstAdData()?.getId() ?: ""
        AdLogUtils.d(logTag, "getAdId..." + adId)
        return adId
    }

    override fun getPlacementId(): String = placementId

    override fun getAdReqId(): String? {
        return getFirstAdData()?.getReqId() ?: ""
    }

    override fun isAdEffective(): Boolean {
        return true
    }

    override fun getAdSource(): String? {
        return "adServer"
    }

    override fun getTemplateId(): String? {
        return getFirstAdData()?.getTemplateId() ?: ""
    }

    override fun getAdType(): Int {
        return getFirstAdData()?.getPosType() ?: 0
    }

    override fun getPosType(): Int {
        return ChannelPlacement.PosType.NATIVE.value
    }

    /**
     * Returns the whole IMixAdData, not the ad list filtered to this placement.
     */
    override fun getRawData(): Any? {
        return mixAdData
    }

    override fun getStoreType(): Int {
        return getFirstAdData()?.getStoreType() ?: 0
    }

    override fun setMediaTransparency(transparency: String?) {
        // Writes the transparency to the first ad and then to every ad in the list, so
        // getMediaTransparency, which reads the first ad, returns the new value.
        getFirstAdData()?.setMediaTransparency(transparency)
        getAdDataList().forEach { adData ->
            adData?.setMediaTransparency(transparency)
        }
    }

    override fun getMediaTransparency(): String {
        return getFirstAdData()?.getMediaTransparency() ?: ""
    }

    /**
     * The ads are looked up again on each call rather than cached, so getters reflect the current
     * contents of mixAdData. Lookup failures are logged and turned into an empty list.
     */
    fun getAdDataList(): List<AdData> {
        return try {
            val adDataList = mixAdData.getPosData(placementId)?.getAds() ?: emptyList()
            adDataList
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
            emptyList()
        }
    }

    override fun getRankId(): String? {
        // Only the first rank entry is exposed; an absent or empty rank list gives an empty
        // string.
        val rankDataList = mixAdData.getPosData(placementId)?.getRankDataList()
        return if (!rankDataList.isNullOrEmpty()) {
            rankDataList[0]
        } else {
            ""
        }
    }

    override fun getPosStyle(): Int {
        return ChannelPlacement.PosStyle.ICON.value
    }

    override fun isVideo(): Boolean {
        return false
    }

    override fun getChannel(): Int {
        return 5
    }

    override fun getChainId(): String? {
        return getFirstAdData()?.getChainId() ?: ""
    }

    override fun isSameAdWith(iBaseAd: IBaseAd): Boolean {
        return false
    }

    /**
     * Returns null for an empty list, and each calling getter turns that null into its own
     * default.
     */
    private fun getFirstAdData(): AdData? {
        return try {
            if (!(getAdDataList().isNullOrEmpty())) {
                //取第一项数据来填充，获取部分单值字段
                getAdDataList()[0]
            } else {
                null
            }
        } catch (e: Exception) {
            AdLogUtils.e(logTag, "", e)
            null
        }
    }
}
