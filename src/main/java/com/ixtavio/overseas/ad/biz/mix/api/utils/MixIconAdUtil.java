/*
 * Hides the install button of an icon ad that is shown across several channels by calling
 * suppressCta on it; any other object, null included, is ignored.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils;

import com.ixtavio.overseas.ad.biz.mix.interapi.ad.template.MixIconTemplateAd;

/**
 * icon广告相关工具
 */
public final class MixIconAdUtil {
    public static final MixIconAdUtil INSTANCE = new MixIconAdUtil();

    private MixIconAdUtil() {}

    /**
     * 多渠道展示时隐藏icon广告的安装按钮
     * @param ad 需要suppressCta的对象
     */
    public static final void closeIconAdInstallButtonWhenShowInMultiChannel(Object ad) {
        if (ad instanceof MixIconTemplateAd) {
            ((MixIconTemplateAd) ad).suppressCta();
        }
    }
}
