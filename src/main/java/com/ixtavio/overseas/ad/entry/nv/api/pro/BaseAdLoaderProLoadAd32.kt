package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ReqContext

/**
 * 记录主链广告加载失败的情况。
 *
 * @param reqContext 请求上下文。
 * @param t 抛出的异常。
 * @param timeStat 时间统计信息的映射。
 */
private suspend fun loadAd32(reqContext: ReqContext, t: Throwable,
                             timeStat: Map<String, Long>) {
    // 调用 AdRecorder 的 recordMainChainAdLoadFailure 方法。
    AdRecorder.recordMainChainAdLoadFailure(reqContext, t, timeStat)
}
