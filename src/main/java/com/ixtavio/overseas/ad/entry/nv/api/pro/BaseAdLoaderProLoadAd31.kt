package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.api.pro.context.ReqContext

/**
 * 记录主链广告加载成功的情况。
 *
 * @param reqContext 请求上下文。
 * @param tmpMultipleAd 一个包含多个广告的列表。
 * @param timeStat 时间统计信息的映射。
 */
private suspend fun loadAd31(reqContext: ReqContext, tmpMultipleAd: List<IMultipleAd>?,
                             timeStat: Map<String, Long>) {
    // 调用 AdRecorder 的 recordMainChainAdLoadSuccess 方法。
    AdRecorder.recordMainChainAdLoadSuccess(reqContext, tmpMultipleAd, timeStat)
}
