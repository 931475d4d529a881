/*
 * Holds the outcome of an ad request as a code and message, plus an optional raw code and message
 * and a cache note. The constructors fill these from plain values or from BaseErr entries, and the
 * getters and toString read them back.
 */
package com.ixtavio.overseas.ad.api.pro.response

import android.text.TextUtils
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.BaseErr

class ResultInfo {
    val code: Int
    var msg: String
        private set
    var rawCode = 0
        private set
    var rawMsg: String
        private set
    var adCacheEnableInfo: String? = null

    constructor(code: Int, msg: String, rawCode: Int, rawMsg: String) {
        this.code = code
        this.msg = msg
        this.rawCode = rawCode
        this.rawMsg = rawMsg
    }

    constructor(err: BaseErr) {
        code = err.value
        msg = err.name
        rawCode = 0
        rawMsg = ""
    }

    constructor(err: BaseErr, rawErr: BaseErr) {
        code = err.value
        msg = err.name
        rawCode = rawErr.value
        rawMsg = rawErr.name
    }

    /**
     * Merges err and msg through ResponseErr.genErr, then hands the result to the two-error
     * constructor, so code and msg come from that result and the raw fields from rawCode.
     */
    constructor(err: BaseErr, msg: String, rawCode: BaseErr) : this(
        ResponseErr.genErr(
            err, msg
        ), rawCode
    )

    val message: String
        get() = toString()

    /**
     * The code as reported: 0 is success.
     */
    val errCode: Int
        get() = code

    val ret: Boolean
        get() = code == ResponseErr.Res.ResultCode.SUCCESS.value

    val codeDesc: String
        get() = msg

    override fun toString(): String {
        // The cache note is added only when it is set and non-empty; otherwise the string ends at
        // rawMsg.
        val info: String = if (TextUtils.isEmpty(adCacheEnableInfo)) "" else ",adCacheEnableInfo:$adCacheEnableInfo"
        return "code:" + code + ",msg:" + msg + ",rawCode:" + rawCode + ",rawMsg:" + rawMsg+ info
    }
}
