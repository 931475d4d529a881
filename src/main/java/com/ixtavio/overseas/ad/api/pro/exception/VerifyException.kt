/*
 * Holds mutable rawCode and rawMsg, but the base gets only err and msg, so the exception message
 * reports rawCode 0.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class VerifyException(
        var err: ResponseErr.BaseErr,
        override var msg: String = "",
        override var rawCode: Int,
        override var rawMsg: String
) : BaseException(err, msg) {

    constructor(err: ResponseErr.BaseErr, msg: String = "") : this(err, msg, 0, "")
}
