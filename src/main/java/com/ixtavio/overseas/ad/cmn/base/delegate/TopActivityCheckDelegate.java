package com.ixtavio.overseas.ad.cmn.base.delegate;

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate;

/**
 * Forwards to a static delegate; both checks return false until a delegate is set.
 */
public final class TopActivityCheckDelegate implements ITopActivityCheckDelegate {
    private TopActivityCheckDelegate(){}
    public static final TopActivityCheckDelegate INSTANCE = new TopActivityCheckDelegate();

    private static ITopActivityCheckDelegate topActivityAdsDelegate;

    public final ITopActivityCheckDelegate getTopActivityAdsDelegate() {
        return topActivityAdsDelegate;
    }

    public final void setTopActivityAdsDelegate(ITopActivityCheckDelegate iTopActivityAdsDelegate) {
        topActivityAdsDelegate = iTopActivityAdsDelegate;
    }

    @Override
    public boolean topActivityIsFullScreenAd() {
        return topActivityAdsDelegate == null ? false : topActivityAdsDelegate.topActivityIsFullScreenAd();
    }

    @Override
    public boolean topActivityIsOpenAd() {
        return topActivityAdsDelegate == null ? false : topActivityAdsDelegate.topActivityIsOpenAd();
    }
}
