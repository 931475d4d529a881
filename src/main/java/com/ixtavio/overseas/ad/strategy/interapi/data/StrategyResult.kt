package com.ixtavio.overseas.ad.strategy.interapi.data

/**
 * 返回策略处理结果
 * @param errCode 策略整体返回结果
 * @param stgListString 处理完毕之后的策略字符串
 */
data class StrategyResult(val errCode: Int, val stgListString: String?)
