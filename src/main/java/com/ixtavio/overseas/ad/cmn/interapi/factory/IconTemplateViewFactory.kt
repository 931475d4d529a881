/*
 * Builds a TemplateAdView with no media frame and a vertical row, stacking icon, texts, ad-choices
 * slot and close in one column; attributes is not read.
 */
package com.ixtavio.overseas.ad.cmn.interapi.factory

import android.content.Context
import com.ixtavio.overseas.ad.api.template.AbstractTemplateViewFactory
import com.ixtavio.overseas.ad.api.template.ITemplateAdView
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes

/**
 * Icon: icon above its title and button.
 */
class IconTemplateViewFactory : AbstractTemplateViewFactory() {
    override fun createTemplateView(context: Context, attributes: TemplateAdViewAttributes?): ITemplateAdView =
        TemplateAdView(context, withMedia = false, vertical = true)
}
