package com.ixtavio.overseas.ad.api.template;

import android.content.Context;

/**
 * Builds the template view of one position type and style.
 */
public abstract class AbstractTemplateViewFactory {
    public abstract ITemplateAdView createTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes);
}
