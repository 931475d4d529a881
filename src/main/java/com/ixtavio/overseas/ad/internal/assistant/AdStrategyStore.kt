package com.ixtavio.overseas.ad.internal.assistant

import com.google.gson.Gson
import com.ixtavio.overseas.ad.api.utils.OvAdAssistantLogger
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader

/**
 * The strategy as the debug assistant shows it: the common part and one position, as JSON, and
 * the last load error.
 */
internal object AdStrategyStore {
    private const val TAG = "AdStrategyStore"

    fun getCommonStrategyInfo(): String? = toJson(AdStrategyLoader.getInstance().commonStrategyInfo)

    fun getPosInfoJson(posId: String): String? = toJson(AdStrategyLoader.getInstance().getRawPosIdInfoData(posId))

    /**
     * Error code, message and time of the last failed strategy load.
     */
    fun getLoadError(): Triple<Int, String, Long>? {
        val error = AdStrategyLoader.getInstance().strategyLoadErrorInfo ?: return null
        return Triple(error.first ?: 0, error.second ?: "", error.third ?: 0L)
    }

    private fun toJson(value: Any?): String? {
        value ?: return null
        return try {
            Gson().toJson(value)
        } catch (e: Exception) {
            OvAdAssistantLogger.w(TAG, "toJson.err:${e.message}")
            null
        }
    }
}
