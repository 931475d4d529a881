/*
 * Turns an IMultipleAd into a template ad; the body returns null, so callers must handle null.
 */
package com.ixtavio.overseas.ad.third.interapi

import android.content.Context
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd

object TemplateAdFactory {
    fun createTemplateAd(context: Context, iconAd: IMultipleAd):AbstractTemplateAd? {
        return null
    }
}
