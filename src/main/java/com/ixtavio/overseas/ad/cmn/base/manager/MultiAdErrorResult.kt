/*
 * Groups one request's load errors keyed by channel, as stored by LoadAdErrorResultManager.
 */
package com.ixtavio.overseas.ad.cmn.base.manager

import com.ixtavio.overseas.ad.api.IErrorResult

import java.util.concurrent.ConcurrentHashMap

data class MultiAdErrorResult(
    var reqId: String,
    var errList: ConcurrentHashMap<Int, IErrorResult>
)
