package com.ixtavio.overseas.ad.third.interapi

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IBaseAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

/**
 * Base for third-party ads. Subclasses supply the raw ad object and can override the position
 * values that drive getCreative().
 */
internal abstract class BaseMultipleAd(
    private val posType: Int,
    private val posStyle: Int,
    private var rawData: Any? = null
) : IMultipleAd {
    private var destroyed = false

    private var posId: String? = ""
    private var placementId: String? = ""
    private var rankId: String? = ""

    private var chainId: String? = ""
    private var reqId: String? = ""
    private var adListener: IAdListener?
    private var adRequestType: AdRequestType
    private var ap: Int = 0
    private var costTime: Long = 0L

    private var mediaReqId: String = ""
    private var traceId: String? = null

    private var startTime: Long = 0L
    private var mediaTransparency: String? = null
    private var mediationName: String? = null

    protected open fun setRawData(rawData: Any?) {
        this.rawData = rawData
    }

    protected fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    protected open fun posStyleValue(): Int {
        return this.posStyle
    }

    protected fun setPosId(posId: String?) {
        this.posId = posId
    }

    protected open fun posTypeValue(): Int {
        return this.posType
    }

    protected fun setRankId(rankId: String?) {
        this.rankId = rankId
    }

    /**
     * The first non-empty chain id wins. Later calls are ignored until the stored value is null or
     * empty.
     */
    protected fun setChainIdIfAbsent(chainId: String?) {
        if (TextUtils.isEmpty(this.chainId)) {
            this.chainId = chainId
        }
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun setCostTime(costTime: Long) {
        this.costTime = costTime
    }

    fun setAp(ap: Int) {
        this.ap = ap
    }

    /**
     * After unregisterAdListener() or destroy(), callers get IAdListener.NONE instead of null.
     */
    fun getAdListener(): IAdListener {
        return adListener ?: IAdListener.NONE
    }

    protected open fun rawObject(): Any? {
        return rawData
    }

    init {
        adListener = IAdListener.NONE
        adRequestType = AdRequestType.UNKNOW
    }

    /**
     * Close is reported while the ad still has its raw data and is not yet flagged destroyed.
     * setRawData(null) goes through the open setter, so subclass overrides also see the release.
     */
    override fun destroy() {
        EventReportUtils.reportClose(this)
        destroyed = true
        unregisterAdListener()
        setRawData(null)
    }

    /**
     * A UUID is created on first read and then kept, so repeated calls return the same id.
     * setReqId with null or "" makes the next read create a new one.
     */
    override fun getAdReqId(): String {
        if (TextUtils.isEmpty(this.reqId)) {
            this.reqId = AdCmnUtils.getUUID()
        }
        return this.reqId ?: ""
    }

    override fun getAdRequestType(): AdRequestType {
        return this.adRequestType
    }

    override fun getAdType(): Int {
        return getCreative()
    }

    override fun getAp(): Int {
        return ap
    }

    override fun getChainId(): String {
        return this.chainId ?: ""
    }

    override fun getCostTime(): Long {
        return costTime
    }

    /**
     * NATIVE and BANNER share one style mapping. Other types ignore the style, so INTERSTITIAL is
     * 13 for any posStyle. An unknown type or style gives 0.
     */
    override fun getCreative(): Int {
        var creative = when (getPosType()) {
            ChannelPlacement.PosType.NATIVE.value, ChannelPlacement.PosType.BANNER.value -> {
                when (getPosStyle()) {
                    ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL.value -> {
                        1
                    }
                    ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE.value -> {
                        2
                    }
                    ChannelPlacement.PosStyle.ICON.value ->{
                        8
                    }
                    ChannelPlacement.PosStyle.HORIZONTAL_SMALL.value -> {
                        3
                    }
                    ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE.value -> {
                        4
                    }
                    ChannelPlacement.PosStyle.HORIZONTAL_LARGE.value -> {
                        5
                    }
                    ChannelPlacement.PosStyle.VERTICAL_LARGE_2.value -> {
                        12
                    }
                    else -> {
                        0
                    }
                }
            }
            ChannelPlacement.PosType.INTERSTITIAL.value -> {
                13
            }
            ChannelPlacement.PosType.REWARDED.value -> {
                10
            }
            ChannelPlacement.PosType.APP_OPEN.value -> {
                17
            }
            ChannelPlacement.PosType.FLOATER.value -> {
                16
            }
            else -> {
                0
            }
        }
        return creative

    }

    override fun getCustomReqId(): String {
        return getMediaReqId()
    }

    override fun getEcpm(): Long {
        return 0L
    }

    override fun getMediaReqId(): String {
        return this.mediaReqId
    }

    override fun getMediaTransparency(): String {
        return mediaTransparency ?: ""
    }

    override fun getMediationName(): String {
        return mediationName ?: ""
    }

    override fun getObtainType(): Int {
        return AdObtainType.AD_OBTAIN_TYPE_NET.value
    }

    /**
     * Throws if setPlacementId(null) was called. The default is "".
     */
    override fun getPlacementId(): String {
        return this.placementId!!
    }

    override fun getPosId(): String {
        return this.posId ?: ""
    }

    override fun getPosStyle(): Int {
        return posStyleValue()
    }

    override fun getPosType(): Int {
        return posTypeValue()
    }

    /**
     * An empty rankId falls back to placementId. That throws only if placementId is also null.
     */
    override fun getRankId(): String {
        return (if (TextUtils.isEmpty(this.rankId)) {
            this.placementId
        } else {
            this.rankId
        })!!
    }

    override fun getRawData(): Any? {
        return rawObject()
    }

    override fun getReqId(): String {
        return getAdReqId()
    }

    override fun getStoreType(): Int {
        return 2
    }

    override fun getTemplateId(): String {
        return ""
    }

    override fun getTraceId(): String {
        return this.traceId ?: ""
    }

    override fun isAdEffective(): Boolean {
        return true
    }

    override fun isDestroyed(): Boolean {
        return destroyed
    }

    override fun isSameAdWith(ad: IBaseAd?): Boolean {
        return false
    }

    /**
     * A null listener leaves the current one in place. Use unregisterAdListener() to clear it.
     */
    override fun registerAdListener(listener: IAdListener?) {
        if (listener != null) {
            this.adListener = listener
        }
    }

    override fun setAdRequestType(type: AdRequestType?) {
        this.adRequestType = type ?: AdRequestType.UNKNOW
    }

    /**
     * Only sets the flag. Unlike destroy(), it reports no close and keeps the listener and raw
     * data.
     */
    override fun setAsDestroyed() {
        destroyed = true
    }

    override fun setMediaReqId(mediaReqId: String) {
        this.mediaReqId = mediaReqId
    }

    override fun setMediaTransparency(mediaTransparency: String?) {
        this.mediaTransparency = mediaTransparency
    }

    override fun setObtainType(obtainType: AdObtainType) {
        // Obtain type is always reported as network, see getObtainType()
    }

    override fun setReqId(reqId: String?) {
        this.reqId = reqId
    }


    override fun setTraceId(traceId: String?) {
        this.traceId = traceId
    }

    /**
     * Reads reqId directly instead of calling getAdReqId(), so logging never creates an id.
     */
    override fun toString(): String {
        return "\nposId:${getPosId()}" +
            "\nplacementId:$placementId" +
            "\nChannel:${Channel.fromValue(getChannel())}" +
            "\nposType${ChannelPlacement.PosType.fromValue(getPosType())}" +
            "\nposStyle:${ChannelPlacement.PosStyle.fromValue(getPosStyle())}" +
            "\nreqId:${this.reqId}" +
            "\nmediaReqId:${this.mediaReqId}" +
            "\nchainId:${this.chainId}" +
            "\nap:${getAp()}" +
            "\nmediation:${this.mediationName}" +
            "\nadRequestType:${getAdRequestType()}" +
            "\nobtainType:${getObtainType()}" +
            "\ncostTime:$costTime"
    }

    override fun unregisterAdListener() {
        adListener = null
    }

}
