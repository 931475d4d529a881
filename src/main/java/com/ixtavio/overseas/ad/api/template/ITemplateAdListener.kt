/*
 * Reports a template load: the built ad on success, or the inherited error callback on failure.
 */
package com.ixtavio.overseas.ad.api.template

import com.ixtavio.overseas.ad.api.IBaseAdListener
import com.ixtavio.overseas.ad.api.IErrorResult

/**
 * Result of a template ad load.
 */
interface ITemplateAdListener : IBaseAdListener {
    fun onTemplateAdLoaded(templateAd: ITemplateAd)

    override fun onError(result: IErrorResult)
}
