/*
 * Presents one placement's list of AdData entries as a single IBaseAd. Every call reads the list
 * fresh from IMixAdData by placementId, so changes to that data are seen right away. Most getters
 * take their value from the first entry, getAp and getEcpm sum over all entries, and the setters
 * write the value into every entry. Source, channel, creative, style, type and the validity flags
 * are fixed constants.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/**
 * 多广告实现类
 **/
class MixAdsListAd(
    val mixAdData: IMixAdData,
    private var placementId: String
) : IBaseAd, IMultipleAd {

    private var mAdListener: IAdListener? = null

    /**
     * Returns null when the list is missing or empty, or when the lookup throws.
     */
    private fun getFirstAd(): AdData? {
        try {
            return getAdDataList()?.getOrNull(0)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return null
    }

    override fun destroy() {
        AdLogUtils.d(TAG, "destroy")
    }

    /**
     * 获取实际的广告缓存数据
     */
    fun getAdDataList(): List<AdData>? {
        try {
            // Returns null both when the placement has no data and when the lookup fails.
            return mixAdData.getPosData(placementId)?.ads
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return null
    }

    /**
     * 广告id
     */
    override fun getAdId(): String {
        // An empty string stands for "no ad" when the list is empty.
        val adId = getFirstAd()?.id ?: ""
        AdLogUtils.d(TAG, "getAdId...$adId")
        return adId
    }

    override fun getAdReqId(): String {
        return getFirstAd()?.reqId ?: ""
    }

    override fun getAdRequestType(): AdRequestType {
        try {
            // Maps the stored integer to an enum entry; no ad, or a value that matches no entry,
            // gives UNKNOW.
            getFirstAd()?.adRequestType?.let { adRequestType ->
                return AdRequestType.entries.find {
                    it.value == adRequestType
                } ?: AdRequestType.UNKNOW
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
        }
        return AdRequestType.UNKNOW
    }

    override fun getAdSource(): String {
        return "adServer"
    }

    override fun getAdType(): Int {
        return getFirstAd()?.posType ?: 0
    }

    override fun getAp(): Int {
        val ap = try {
            // Each ad's ap is converted to Int and summed; for example ap values 3 and 5 give 8,
            // and an empty or missing list gives 0.
            mixAdData.getPosData(placementId)?.ads?.sumOf {
                it.ap.toInt()
            } ?: 0
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
            0
        }
        AdLogUtils.d(TAG, "getAp...${ap}")
        return ap
    }

    override fun getChainId(): String {
        return getFirstAd()?.chainId ?: ""
    }

    override fun getChannel(): Int {
        return 5
    }

    override fun getCostTime(): Long {
        return getFirstAd()?.costTime ?: 0L
    }

    override fun getCreative(): Int {
        return 14
    }

    override fun getCustomReqId(): String {
        // Same value as getMediaReqId, which reads it from the first ad.
        return getMediaReqId()
    }

    override fun getEcpm(): Long {
        val ecpm = try {
            // Sum of ecpm across all ads; for example 100 and 250 give 350, and an exception gives
            // 0.
            mixAdData.getPosData(placementId)?.ads?.sumOf {
                it.ecpm
            } ?: 0L
        } catch (e: Exception) {
            AdLogUtils.e(TAG, "", e)
            0L
        }
        AdLogUtils.d(TAG, "getAp...${ecpm}")
        return ecpm
    }

    override fun getMediaReqId(): String {
        return getFirstAd()?.mediaReqId ?: ""
    }

    override fun getMediaTransparency(): String {
        return getFirstAd()?.mediaTransparency ?: ""
    }

    override fun getMediationName(): String {
        return ""
    }

    override fun getObtainType(): Int {
        return getFirstAd()?.obtainType ?: 0
    }

    /**
     * 物料位 id
     */
    override fun getPlacementId(): String {
        return placementId
    }

    /**
     * 广告位id
     */
    override fun getPosId(): String {
        return getFirstAd()?.posId ?: ""
    }

    /**
     * @return ICON 样式
     */
    override fun getPosStyle(): Int {
        return ChannelPlacement.PosStyle.ICON.value
    }

    /**
     * @return 物料位广告位类型
     */
    override fun getPosType(): Int {
        return ChannelPlacement.PosType.NATIVE.value
    }

    override fun getRankId(): String {
        // First entry of the placement's rank list, or an empty string when there is none.
        return mixAdData.getPosData(placementId)?.rankDataList?.firstOrNull() ?: ""
    }

    override fun getRawData(): Any? {
        // Returns the whole IMixAdData, not only this placement's ads.
        return mixAdData
    }

    override fun getReqId(): String {
        return getAdReqId()
    }

    override fun getStoreType(): Int {
        return getFirstAd()?.storeType ?: 0
    }

    override fun getTemplateId(): String {
        return getFirstAd()?.templateId ?: ""
    }

    override fun getTraceId(): String {
        return getFirstAd()?.traceId ?: ""
    }

    override fun isAdEffective(): Boolean {
        return true
    }

    override fun isAdValid(): Boolean {
        return true
    }

    /**
     * @return 默认返回 false
     */
    override fun isDestroyed(): Boolean {
        return false
    }

    /**
     * 默认返回false
     */
    override fun isEarnedReward(): Boolean {
        return false
    }

    /**
     * @param ad         广告接口
     * @return 是否属于同一广告
     */
    override fun isSameAdWith(ad: IBaseAd?): Boolean {
        return false
    }


    override fun isVideo(): Boolean {
        return false
    }

    /**
     * 注册广告事件侦听器
     */
    override fun registerAdListener(listener: IAdListener?) {
        // A null listener is ignored and the earlier one is kept.
        if (listener != null) {
            AdLogUtils.d(TAG, "registerAdListener...")
            this.mAdListener = listener
        }
    }

    override fun setAdRequestType(adRequestType: AdRequestType?) {
        // Written into every ad; a null argument stores null.
        getAdDataList()?.forEach {
            it?.adRequestType = adRequestType?.value
        }
    }

    override fun setAsDestroyed() {
    }

    override fun setMediaReqId(mediaReqId: String) {
        // Every ad gets the same id, so getMediaReqId, which reads the first ad, returns it.
        mixAdData.getPosData(placementId)?.ads?.forEach {
            it?.mediaReqId = mediaReqId
        }
    }

    override fun setMediaTransparency(adTransparency: String?) {
        getAdDataList()?.forEach {
            it?.mediaTransparency = adTransparency
        }
    }

    override fun setObtainType(adObtainType: AdObtainType) {
        getAdDataList()?.forEach {
            it?.obtainType = adObtainType.value
        }
    }

    override fun setReqId(reqId: String) {
        // Sets the request id on every ad, and getReqId then returns it through getAdReqId.
        mixAdData.getPosData(placementId)?.ads?.forEach {
            it?.reqId = reqId
        }
    }

    override fun setTraceId(traceId: String?) {

    }

    /**
     * 解除广告事件侦听器的绑定
     */
    override fun unregisterAdListener() {
        AdLogUtils.d(TAG, "unregisterAdListener...")
        mAdListener = null
    }

    override fun toString(): String {
        return buildString {
            append("MixAdsListAdImpl(adDataList= ")
            // Numbers the entries from 0 in the order the list returns them.
            var index = 0
            getAdDataList()?.forEach {
                append(
                    """ index in list: ${index++} 
                ad:AdData{${it?.simpleInfoToString()} }
            """.trimMargin()
                )
            }
            append(")")
        }
    }

    companion object {
        private const val TAG = "MixAdsListAdImpl"
    }
}
