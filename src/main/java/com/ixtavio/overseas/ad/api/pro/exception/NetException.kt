/*
 * For network failures, rawCode is err.value, and rawMsg is the throwable's message or err.name if
 * that message is empty.
 */
package com.ixtavio.overseas.ad.api.pro.exception

import android.text.TextUtils
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr

class NetException
constructor(val err: ResponseErr.BaseErr, override val e: Throwable?)
    : BaseException(err, err.value, if (TextUtils.isEmpty(e?.message)) err.name else e?.message ?: "")
