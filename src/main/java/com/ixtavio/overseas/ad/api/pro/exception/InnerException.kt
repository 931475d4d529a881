/*
 * Built from err and msg only, so rawCode stays 0.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class InnerException(
        val err: ResponseErr.BaseErr,
        msg: String

) : BaseException(err, msg) {
}
