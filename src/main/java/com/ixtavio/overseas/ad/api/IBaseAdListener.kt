package com.ixtavio.overseas.ad.api

/**
 * Common part of the load listeners: a failed load.
 */
interface IBaseAdListener {
    fun onError(result: IErrorResult)
}
