/*
 * Lets rawCode and rawMsg be reassigned after construction, but the exception message text keeps
 * the values it was built with.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class StrategyException(
        val err: ResponseErr.BaseErr,
        override var rawCode: Int,
        override var rawMsg: String
) : BaseException(err, rawCode, rawMsg) {

    constructor(err: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr? = null)
            : this(err, rawErr?.value ?: 0, rawErr?.name ?: "")

    constructor(err: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(err, msg))

    /**
     * rawMsg defaults to empty when only a numeric raw code is known.
     */
    constructor(err: ResponseErr.BaseErr, msg: String, rawErr: Int, rawMsg: String = "")
            : this(ResponseErr.genErr(err, msg), rawErr, rawMsg)

}
