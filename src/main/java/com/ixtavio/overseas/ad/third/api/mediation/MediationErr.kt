/*
 * Lists the error codes that the Oppo mediation adapter reports back to PAG. Each code is taken
 * from an existing ResponseErr value, so these reports use the same numbering as the rest of the
 * SDK.
 */
package com.ixtavio.overseas.ad.third.api.mediation

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * PAG 侧回报用的 error code。
 */
internal enum class MediationErr(val code: Int) {
    POS_INFO_DATA_ERR(ResponseErr.Res.ResInnerErrors.Strategy.POSID_STRATEGY_NOT_EXIST.value),
    ADN_SLOT_ID_EMPTY(ResponseErr.Show.PangleOppoAdnAdapter.L2.ADN_SLOT_ID_EMPTY.value),
    AD_STYLE_NOT_SUPPORTED(ResponseErr.Show.PangleOppoAdnAdapter.L2.AD_STYLE_NOT_SUPPORTED.value),
    /** Oppo 路拉单失败 */
    OPPO_LOAD_FAILED(ResponseErr.Show.PangleOppoAdnAdapter.L2.OPPO_LOAD_FAILED.value),
    OPPO_SDK_NOT_INIT(ResponseErr.Show.PangleOppoAdnAdapter.L2.OPPO_SDK_NOT_INIT.value),
    OPPO_ADN_AD_LOADER_NOT_SET(ResponseErr.Show.PangleOppoAdnAdapter.L2.OPPO_ADN_AD_LOADER_NOT_SET.value),
    NATIVE_NOT_SUPPORTED(ResponseErr.Show.PangleOppoAdnAdapter.L2.NATIVE_NOT_SUPPORTED.value),
    /**
     * pagmErrFromOppo uses this code when the Oppo side supplies no error object at all.
     */
    OTHER(ResponseErr.Show.PangleOppoAdnAdapter.L2.OTHER.value),
}
