package com.ixtavio.overseas.ad.entry.nv.api.pro

import com.ixtavio.overseas.ad.api.inspect.record.AdRecorder
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * 记录广告加载的开始。
 *
 * @param requestAdParams 请求广告的参数。
 */
private suspend fun loadAd2(requestAdParams: ReqNativeAdParams) {
    // 调用 AdRecorder 的 startAdLoad 方法。
    AdRecorder.startAdLoad(requestAdParams)
}
