/*
 * Describes one failed ad request: the code and message are fixed at construction, and the request
 * context is added afterward through setters. Several setters write the same posType, posStyle,
 * channel or placementId fields, so whichever setter runs last wins. getErrMsg() returns the full
 * multi-line toString(), which adds environment details read from AppManager and the ID caches at
 * the moment it is called.
 */
package com.ixtavio.overseas.ad.cmn.base

import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData

/**
 * @description: 错误信息对象
 **/
class ErrorResult constructor(private val errCode: Int, private val errMsgText: String?) :
    IErrorResult {
    private var reqId: String = ""
    private var posId: String? = null
    private var placementId: String? = null
    private var posType = 0
    private var posStyle = 0
    private var mediaReqId: String = ""
    private var chainId: String? = null
    /**
     * setAdRequestType stores a null as UNKNOW, so getAdRequestType() never returns null.
     */
    private var adRequestType: AdRequestType = AdRequestType.UNKNOW
    private var costTime: Long = 0
    private var strategyInfo: String = ""
    private var channel = Channel.UNKNOWN.value

    fun setAdRequestType(adRequestType: AdRequestType?) {
        this.adRequestType = adRequestType ?: AdRequestType.UNKNOW
    }

    fun setPosId(posId: String?) {
        this.posId = posId
    }

    fun setPosType(posType: Int) {
        this.posType = posType
    }

    fun setPosStyle(posStyle: Int) {
        this.posStyle = posStyle
    }

    /**
     * A null becomes an empty string here, unlike setChannelPosInfoData, which can store null.
     */
    fun setPlacementId(s: String?) {
        placementId = if (s != null) s else ""
    }

    fun setCostTime(costTime: Long) {
        this.costTime = costTime
    }

    fun setChannel(channel: Int) {
        this.channel = channel
    }

    fun setChainId(chainId: String?) {
        this.chainId = chainId
    }

    /**
     * strategyInfo keeps the whole object's toString(). Then each non-null entry in the list
     * overwrites posType, posStyle and channel, so the last non-null entry wins. For a list
     * [A(posType 1), null, B(posType 3)], posType ends as 3; an empty or null list leaves all
     * three unchanged.
     */
    fun setStrategyInfo(channelPosIdData: PosIdInfoData?) {
        strategyInfo = channelPosIdData?.toString() ?: ""
        channelPosIdData?.channelPosInfoDataList?.let { channelPosInfoList ->
            channelPosInfoList.forEach {
                if (it != null) {
                    posType = it.posType
                    posStyle = it.posStyle
                    channel = it.channel
                }
            }
        }
    }

    /**
     * Overwrites posType, posStyle and placementId but not channel; calling it after
     * setStrategyInfo replaces the positions that call picked.
     */
    fun setChannelPosInfoData(data: ChannelPosInfoData?) {
        data?.let {
            posType = it.posType
            posStyle = it.posStyle
            placementId = it.placementId
        }
    }

    override fun getPlacementId(): String? {
        return this.placementId
    }

    override fun getErrCode(): Int {
        return this.errCode
    }

    /**
     * Returns the whole report; the constructor's message text appears only as its errMsg line.
     */
    override fun getErrMsg(): String {
        return toString()
    }

    override fun getAdRequestType(): AdRequestType? {
        return this.adRequestType
    }

    /**
     * Both custom and media request IDs read mediaReqId, and getReqId reads the same reqId as
     * getAdReqId.
     */
    override fun getCustomReqId(): String? {
        return getMediaReqId()
    }

    override fun getMediaReqId(): String? {
        return this.mediaReqId
    }

    override fun getAdReqId(): String? {
        return this.reqId
    }

    override fun getReqId(): String? {
        return getAdReqId()
    }

    override fun getPosId(): String? {
        return this.posId
    }

    override fun getCreative(): Int {
        return this.posType
    }

    override fun getChannel(): Int {
        return this.channel
    }

    override fun getChainId(): String? {
        return this.chainId
    }

    /**
     * A null is stored as an empty string, matching the field default, so mediaReqId and reqId are
     * never null.
     */
    override fun setMediaReqId(c: String?) {
        mediaReqId = if (c != null) c else ""
    }

    override fun setReqId(c: String?) {
        reqId = if (c != null) c else ""
    }

    override fun getCostTime(): Long {
        return this.costTime
    }

    /**
     * Returns an empty string when no application context exists. Otherwise it reads AppManager at
     * call time, prints "is dev sdk" as the negation of isRelease, and takes GAID and DUID only
     * from cache.
     */
    private fun buildEnvInfo(): String {
        return if (ContextHelper.getAppContext() == null) {
            ""
        } else "{ region:" + AppManager.instance.region + ", brand is " + AppManager.instance.brand + ", ad init appId: " + AppManager.instance.appId + ",\n     netType: " + NetStateHelper.getNetTypeDetail() + ",\n     is dev sdk: " + !AppManager.instance.isRelease + ",\n     gaid: " + IdUtil.getGAIDFromCache() + ",\n     duid: " + IdUtil.getDUIDFromCache() + ",\n     sdkVersion: " + CmnUtils.getSdkVerName() + ",\n     app packageName: " + AppManager.instance.appInfoData?.pkgName + ",\n     app version: " + AppManager.instance.appInfoData?.verName + " }"
    }

    override fun toString(): String {

        // The integer channel, posType and posStyle are converted back to their enum types through
        // each fromValue before they are printed.
        return "ErrorResult{\n" +
                "	posId = " + posId + ",\n" +
                "	errCode = " + errCode + ",\n" +
                "	errMsg = " + errMsgText + ",\n" +
                "	adRequestType = " + adRequestType + ",\n" +
                "	channel = " + Channel.fromValue(channel) + ",\n" +
                "	posType = " + ChannelPlacement.PosType.fromValue(posType) + ",\n" +
                "	posStyle = " + ChannelPlacement.PosStyle.fromValue(posStyle) + ",\n" +
                "	reqId = " + reqId + ",\n" +
                "	mediaReqId = " + mediaReqId + ",\n" +
                "	chainId = " + chainId + ",\n" +
                "	costTime = " + costTime + ",\n" +
                "	strategy info = " + strategyInfo + ",\n" +
                "	ext info = " + buildEnvInfo() + "\n" +
                "}"
    }
}
