/*
 * Reports whether the topmost activity is a full-screen ad or an open ad by asking two checkers, a
 * third-party one and a mix one, and answering true if either says so. It keeps no state and is
 * reached only through INSTANCE.
 */
package com.ixtavio.overseas.ad.interapi.delegate;

import com.ixtavio.overseas.ad.api.delegate.ITopActivityCheckDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.interapi.FullScreenMixAdCheckUtil;
import com.ixtavio.overseas.ad.third.interapi.FullScreenThirdAdCheckUtil;

/**
 * <p>
 *
 * 判断最顶层activity是否为全屏广告或开屏广告
 *
 * </p>
 */
public final class TopActivityAdCheckDelegate implements ITopActivityCheckDelegate {
    public static final TopActivityAdCheckDelegate INSTANCE = new TopActivityAdCheckDelegate();
    private TopActivityAdCheckDelegate() {}

    @Override
    public boolean topActivityIsFullScreenAd() {
        // Short-circuit OR, so the mix check runs only when the third-party check returns false.
        return FullScreenThirdAdCheckUtil.INSTANCE.topActivityIsFullScreenAd()
                || FullScreenMixAdCheckUtil.INSTANCE.topActivityIsFullScreenAd();
    }

    @Override
    public boolean topActivityIsOpenAd() {
        // This log line calls both open-ad checks itself, so each check runs once here and again
        // in the return below.
        AdLogUtils.d("TopActivityAdsDelegateImpl", "FullScreenThirdAdCheckUtil：" + FullScreenThirdAdCheckUtil.INSTANCE.topActivityIsOpenAd()
                + "  FullScreenMixAdCheckUtil : " + FullScreenMixAdCheckUtil.INSTANCE.topActivityIsOpenAd());
        return FullScreenThirdAdCheckUtil.INSTANCE.topActivityIsOpenAd()
                || FullScreenMixAdCheckUtil.INSTANCE.topActivityIsOpenAd();
    }
}
