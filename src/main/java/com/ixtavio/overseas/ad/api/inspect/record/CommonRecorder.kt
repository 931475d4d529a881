/*
 * Forwards channel-initialization events and free-form key/value pairs to the common info record
 * fetched from OvAdDebugManager on every call; whenever that lookup returns null, the call does
 * nothing.
 */
package com.ixtavio.overseas.ad.api.inspect.record

import com.ixtavio.overseas.ad.api.inspect.OvAdDebugManager

object CommonRecorder {
    fun recordChannelInitSuccess(channelCode: Int) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInitSuccess(channelCode)
    }

    fun recordChannelInitFailed(channelCode: Int, errCode: Int, errMsg: String) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInitFailed(channelCode, errCode, errMsg)
    }

    fun recordChannelInitStart(channelCode: Int) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInitStart(channelCode)
    }

    fun recordChannelInit(channelCode: Int) {
        OvAdDebugManager.getDebugCommonInfoRecord()?.recordChannelInit(channelCode)
    }

    fun record(key: String?, value: Any?) {
        // A null key or value is replaced with an empty string, so the record never receives null
        // here.
        OvAdDebugManager.getDebugCommonInfoRecord()?.record(key?: "", value?: "")
    }
}
