package com.ixtavio.overseas.ad.api.pro.exception

import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

/**
 * Public constructors all leave e null, so the exception never carries a cause.
 */
open class BaseException private constructor(
        /**sdk error, defined in [ResponseErr]*/
        val code: Int,
        /**sdk error msg*/
        open val msg: String,
        /**channel error, sdk error also can work in this field*/
        open val rawCode: Int,
        /** channel error msg*/
        open val rawMsg: String,
        open val e: Throwable? = null
) : Exception("code:$code,msg:$msg,rawCode:$rawCode,rawMsg:$rawMsg", e) {

    constructor(err: ResponseErr.BaseErr, msg: String) : this(ResponseErr.genErr(err, msg))

    /**
     * msg becomes err.name here, not caller text; rawCode and rawMsg go in unchanged.
     */
    constructor(err: ResponseErr.BaseErr, rawCode: Int, rawMsg: String)
            : this(err.value, err.name, rawCode, rawMsg)

    constructor(err: ResponseErr.BaseErr, msg: String, rawErr: ResponseErr.BaseErr, rawMsg: String)
            : this(ResponseErr.genErr(err, msg), ResponseErr.genErr(rawErr, rawMsg))

    /**
     * Without rawErr, rawCode is 0 and rawMsg is empty.
     */
    constructor(err: ResponseErr.BaseErr, rawErr: ResponseErr.BaseErr? = null)
            : this(err, rawErr?.value ?: 0, rawErr?.name ?: "")

}
