/*
 * Can carry cache details in adCacheInfos and a settable rankInfo, and rawCode stays 0.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class PoolException(
        val err: ResponseErr.BaseErr,
        override val msg: String = "", val adCacheInfos: String? = ""
) : BaseException(err, msg) {

    var rankInfo: String? = null

}
