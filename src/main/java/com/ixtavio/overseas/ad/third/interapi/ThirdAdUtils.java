/*
 * Static helpers that narrow an untyped ad object to a specific SDK class, and that map a
 * placement's posStyle to a banner size for one SDK. Each narrowing helper returns the object cast
 * to its class, or null when the object is null or of another type. Each size helper reads
 * posInfoData.posStyle, so it needs a non-null posInfoData.
 */
package com.ixtavio.overseas.ad.third.interapi;

import com.my.target.ads.MyTargetView;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.yandex.mobile.ads.banner.BannerAdSize;

import java.util.Objects;

public final class ThirdAdUtils {

    /**
     * One mutable static count shared by every caller. Nothing here synchronizes its updates.
     */
    public static int adCount = 0;

    /**
     * 转Facebook原生广告引用
     */
    public static com.facebook.ads.NativeAd toFacebookNativeAd(Object object) {
        // instanceof is false for null, so a null argument falls through to the null return
        // without throwing.
        try {
            if (object instanceof com.facebook.ads.NativeAd) {
                return (com.facebook.ads.NativeAd) object;
            }
        } catch (Exception e) {
            AdLogUtils.e("ThirdUtils", e);
        }

        // The caller gets null for a non-matching object and has to check for it before use.
        return null;
    }

    /**
     * 转AppLovin MaxAd引用
     */
    public static com.applovin.mediation.MaxAd toMaxAd(Object object) {
        try {
            if (object instanceof com.applovin.mediation.MaxAd) {
                return (com.applovin.mediation.MaxAd) object;
            }
        } catch (Exception e) {
            AdLogUtils.e("ThirdUtils", e);
        }

        return null;
    }

    /**
     * 转MyTarget原生广告引用
     */
    public static com.my.target.nativeads.NativeAd toMyTargetNativeAd(Object object) {
        try {
            if (object instanceof com.my.target.nativeads.NativeAd) {
                return (com.my.target.nativeads.NativeAd) object;
            }
        } catch (Exception e) {
            AdLogUtils.e("ThirdUtils", e);
        }

        return null;
    }

    /**
     * 根据广告位样式获取 Facebook banner 尺寸
     */
    public static com.facebook.ads.AdSize getFacebookAdSize(ChannelPosInfoData posInfoData) {
        // fromValue turns the raw posStyle integer into the enum before it is compared.
        ChannelPlacement.PosStyle style = ChannelPlacement.PosStyle.fromValue(posInfoData.posStyle);
        if (style == ChannelPlacement.PosStyle.HORIZONTAL_SMALL) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE) {
            return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_LARGE) {
            return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }

        // Any other style ends here and gets the same 90-height banner as HORIZONTAL_MIDDLE.
        return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
    }

    /**
     * 转MyTarget原生横幅广告引用
     */
    public static com.my.target.nativeads.NativeBannerAd toMyTargetNativeBannerAd(Object object) {
        try {
            if (object instanceof com.my.target.nativeads.NativeBannerAd) {
                return (com.my.target.nativeads.NativeBannerAd) object;
            }
        } catch (Exception e) {
            AdLogUtils.e("ThirdUtils", e);
        }

        return null;
    }

    /**
     * 根据广告位样式获取 MyTarget banner 尺寸
     */
    public static MyTargetView.AdSize getMyTargetAdSize(ChannelPosInfoData posInfoData) {
        // There is no HORIZONTAL_MIDDLE branch, so a middle style falls through to the 300x250
        // default.
        ChannelPlacement.PosStyle style = ChannelPlacement.PosStyle.fromValue(posInfoData.posStyle);
        if (style == ChannelPlacement.PosStyle.HORIZONTAL_SMALL) {
            return MyTargetView.AdSize.ADSIZE_320x50;
        } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_LARGE) {
            // HORIZONTAL_LARGE and every unmatched style both return 300x250. Only
            // HORIZONTAL_SMALL gets 320x50.
            return MyTargetView.AdSize.ADSIZE_300x250;
        }

        return MyTargetView.AdSize.ADSIZE_300x250;
    }

    /**
     * 转Vungle广告引用
     */
    public static com.vungle.ads.NativeAd toVungleAd(Object object) {
        try {
            if (object instanceof com.vungle.ads.NativeAd) {
                return (com.vungle.ads.NativeAd) object;
            }
        } catch (Exception e) {
            AdLogUtils.e("ThirdUtils", e);
        }

        return null;
    }

    /**
     * 根据广告位样式获取 Yandex banner 尺寸
     */
    public static com.yandex.mobile.ads.banner.BannerAdSize getYandexBannerAdSize(ChannelPosInfoData posInfoData) {
        // Every branch builds an inline size from the application context. If ContextHelper has no
        // context yet, requireNonNull throws NullPointerException before any size is built.
        ChannelPlacement.PosStyle style = ChannelPlacement.PosStyle.fromValue(posInfoData.posStyle);
        if (style == ChannelPlacement.PosStyle.HORIZONTAL_SMALL) {
            return BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()),
                    320, 50);
        } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE) {
            // For example, a HORIZONTAL_MIDDLE placement gets a 320 by 100 inline size.
            return BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()),
                    320, 100);
        } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_LARGE) {
            return BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()),
                    300, 250);
        }

        // Unmatched styles get the same 300 by 250 size as HORIZONTAL_LARGE.
        return BannerAdSize.inlineSize(Objects.requireNonNull(ContextHelper.getAppContext()),
                300, 250);
    }

    /**
     * 转Yandex原生广告引用
     */
    public static com.yandex.mobile.ads.nativeads.NativeAd toYandexNativeAd(Object object) {
        try {
            if (object instanceof com.yandex.mobile.ads.nativeads.NativeAd) {
                return (com.yandex.mobile.ads.nativeads.NativeAd) object;
            }
        } catch (Exception e) {
            AdLogUtils.e("ThirdUtils", e);
        }

        return null;
    }

}
