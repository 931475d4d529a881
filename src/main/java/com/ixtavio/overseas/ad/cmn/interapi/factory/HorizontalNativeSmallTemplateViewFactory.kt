/*
 * Builds a TemplateAdView with no media frame and a horizontal row, so it holds only the info row
 * and the 40 dp button card; attributes is not read.
 */
package com.ixtavio.overseas.ad.cmn.interapi.factory

import android.content.Context
import com.ixtavio.overseas.ad.api.template.AbstractTemplateViewFactory
import com.ixtavio.overseas.ad.api.template.ITemplateAdView
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes

/**
 * Horizontal native small: icon, texts and button in one row.
 */
class HorizontalNativeSmallTemplateViewFactory : AbstractTemplateViewFactory() {
    override fun createTemplateView(context: Context, attributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdView(context, withMedia = false, vertical = false)
}
