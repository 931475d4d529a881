/*
 * Keeps debug info in memory for the assistant: free-form string records by key, and one init
 * record per channel. recordChannelInit and recordChannelInitStart each replace the channel's
 * entry with a new start time. The success and failure calls only change an entry that already
 * exists. Both maps are ConcurrentHashMap, so they can be called from more than one thread.
 */
package com.ixtavio.overseas.ad.internal.assistant.recorder

import com.ixtavio.overseas.ad.api.inspect.record.IDebugCommonInfoRecord
import java.util.concurrent.ConcurrentHashMap

internal object CommonInfoRecordForAssistant : IDebugCommonInfoRecord {

    private val records = ConcurrentHashMap<String, String>()

    private val channelInitRecords = ConcurrentHashMap<Int, ChannelInitRecord>()

    /**
     * endTime and errCode stay at -1 until a success or failure is recorded.
     */
    data class ChannelInitRecord(
        private val channel: Int,
        private val startTime: Long,
        var endTime: Long = -1,
        var initStatus: InitStatus = InitStatus.NOT_STARTED,
        var errCode: Int = -1,
        var errMsg: String = ""
    )

    enum class InitStatus {
        NOT_STARTED,
        INITIALIZING,
        SUCCESS,
        FAILED
    }

    override fun getRecord(key: String?): String {
        // A null or empty key returns "", the same result as a key that was never recorded.
        return if (key.isNullOrEmpty()) {
            ""
        } else {
            records[key] ?: ""
        }
    }

    override fun record(key: String?, value: Any?) {
        if (key.isNullOrEmpty()) {
            return
        }
        // A null value is stored as "", so getRecord cannot tell it apart from an empty string.
        records[key] = value?.toString() ?: ""
    }

    override fun recordChannelInit(channel: Int) {
        channelInitRecords[channel] = ChannelInitRecord(
            channel = channel,
            startTime = System.currentTimeMillis(),
            initStatus = InitStatus.NOT_STARTED
        )
    }

    override fun recordChannelInitFailed(channel: Int, errCode: Int, errMsg: String) {
        // If no entry was started for this channel, the call does nothing.
        channelInitRecords[channel]?.also {
            it.endTime = System.currentTimeMillis()
            it.initStatus = InitStatus.FAILED
            it.errCode = errCode
            it.errMsg = errMsg
        }
    }

    override fun recordChannelInitStart(channel: Int) {
        channelInitRecords[channel] = ChannelInitRecord(
            channel = channel,
            startTime = System.currentTimeMillis(),
            initStatus = InitStatus.INITIALIZING
        )
    }

    override fun recordChannelInitSuccess(channel: Int) {
        channelInitRecords[channel]?.also { record ->
            record.endTime = System.currentTimeMillis()
            record.initStatus = InitStatus.SUCCESS
        }
    }
}
