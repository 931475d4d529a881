package com.ixtavio.overseas.ad.third.api.mediation

import android.content.Context
import com.ixtavio.overseas.ad.api.delegate.IOppoMediationAdnLoaderFactory
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams

/**
 * Pangle / Mediation 侧 Oppo ADN 请求参数（slotId、原始 req、posId、factory）。
 */
data class OppoAdnRequest(
    val context: Context,
    val slotId: String,
    val req: ReqNativeAdParams,
    val adPosId: String,
    val factory: IOppoMediationAdnLoaderFactory,
    val requestDetail: String,
)
