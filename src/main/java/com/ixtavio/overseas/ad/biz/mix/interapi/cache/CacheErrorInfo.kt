/*
 * Holds one cache failure as an ad ID, an obtain type and an int code; the second constructor
 * takes the code from a BaseErr's value.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.cache

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType

data class CacheErrorInfo(val adID: String, val obtainType: AdObtainType, val code: Int) {
    constructor(adID: String, obtainType: AdObtainType, code: ResponseErr.BaseErr) : this(adID, obtainType, code.value)
}
