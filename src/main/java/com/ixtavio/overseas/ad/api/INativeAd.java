package com.ixtavio.overseas.ad.api;

/**
 * A third-party native ad: the texts and icon that a template or native layout binds.
 */
public interface INativeAd extends IMultipleAd {
    String getHeadline();

    String getBody();

    String getAdTranslation();

    String getAdvertiser();

    String getAdCallToAction();

    String getIconUrl();
}
