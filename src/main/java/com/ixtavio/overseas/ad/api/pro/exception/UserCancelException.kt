/*
 * Every constructor resolves to the primary one, so code and msg come from err while rawCode and
 * rawMsg hold the raw values.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class UserCancelException(
        val err: ResponseErr.BaseErr,
        override val rawCode: Int,
        override val rawMsg: String
) : BaseException(err, rawCode, rawMsg) {
    /**
     * When rawErr is missing, rawCode is 0 and rawMsg is empty.
     */
    constructor(code: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr? = null)
            : this(code, rawErr?.value ?: 0, rawErr?.name ?: "")

    constructor(code: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(code, msg))

    constructor(code: ResponseErr.BaseErr, msg: String, rawErr: Int) : this(code, msg, rawErr, "")

    constructor(code: ResponseErr.BaseErr, msg: String, rawErr: Int, rawMsg: String)
            : this(ResponseErr.genErr(code, msg), rawErr, rawMsg)

    /**
     * The value and name of the raw error fill rawCode and rawMsg.
     */
    constructor(code: ResponseErr.BaseErr, msg: String, rawCode: ResponseErr.BaseErr) : this(ResponseErr.genErr(code, msg), rawCode)
}
