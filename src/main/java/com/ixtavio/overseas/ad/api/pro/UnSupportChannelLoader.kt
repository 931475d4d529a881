/*
 * Acts as a channel loader for channels with no real implementation. Every loading stage fails
 * with a ChannelException coded CHANNEL_UN_SUPPORT, which carries the channel number both as text
 * and as an int. Because initChannel runs verifyChannel, the failure surfaces at initialization,
 * before any request is built. Only getTag and getReportShowData return normally.
 */
package com.ixtavio.overseas.ad.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.Show.Common.CommonErrorCode

class UnSupportChannelLoader(channel: Int) :
    BaseChannelLoaderPro<Any, Any, Any>(channel) {
    override fun getTag(): String = "UnSupportChannelLoader"

    /**
     * A new exception is built on each call; for channel 7 the arguments are "7" and 7.
     */
    private fun genUnSupportChannelException(): ChannelException {
        return ChannelException(CommonErrorCode.CHANNEL_UN_SUPPORT, channel.toString(), channel)
    }

    override fun initChannel(channelReqContext: ChannelReqContext) {
        this.verifyChannel()
    }

    override fun verifyChannel() {
        throw genUnSupportChannelException()
    }

    override fun requestAd(channelReqContext: ChannelReqContext, request: Any): Any {
        throw genUnSupportChannelException()
    }

    override fun buildRequest(channelReqContext: ChannelReqContext): Any {
        throw genUnSupportChannelException()
    }

    override fun parseData(channelReqContext: ChannelReqContext, response: Any): Any {
        throw genUnSupportChannelException()
    }

    override fun fillInfoIntoAd(channelReqContext: ChannelReqContext, request: Any, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun filterAd(channelReqContext: ChannelReqContext, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun loadAdResource(channelReqContext: ChannelReqContext, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun dataPersistence(channelReqContext: ChannelReqContext, response: Any, ad: Any) {
        throw genUnSupportChannelException()
    }

    override fun transformAd(channelReqContext: ChannelReqContext, ad: Any): List<IMultipleAd> {
        throw genUnSupportChannelException()
    }

    /**
     * Returns null instead of throwing, so show reporting for this loader yields no data rather
     * than an error.
     */
    override fun getReportShowData(channelReqContext: ChannelReqContext, ad: Any?): Pair<Any?, String?>? {
        return null
    }
}
