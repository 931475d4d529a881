/*
 * Adapts a Yandex native ad to the shared template layout through Yandex's view binder.
 * generateAdViewRootContainer creates a NativeAdView root once, converts the wrapped ad's raw data
 * into a Yandex NativeAd, and opens a NativeAdViewBinder.Builder on that root. The view setters
 * fill template views from thirdAd and register each one on the builder as the title, media,
 * sponsored, body, domain or call-to-action view. setAdChoicesView adds the feedback icon, builds
 * the binder and binds the ad, so only views set on the builder before that call are part of the
 * binding. Both buildTemplateView overloads pass the application context to the base build.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.DimenUtil;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * yandex native模板广告
 */
public class YandexTemplateNativeAd extends BaseTemplateNativeAd {
    private static final String TAG = "YdTemplateNativeAdImpl";

    /**
     * The binder built and bound in setAdChoicesView.
     */
    private NativeAdViewBinder binder;
    /**
     * Views collected by the headline, advertiser and call-to-action setters, each added at most
     * once. destroy clears the list and sets it to null.
     */
    private List<View> clickableViews = new ArrayList<>(8);

    public YandexTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    //yandex 三方对象
    private NativeAd yandexNativeAd;
    /**
     * Created on nativeAdView in generateAdViewRootContainer, and each setter records its view
     * here. Setters that use it therefore need the root container created first; setAdChoicesView
     * turns it into the binder.
     */
    private NativeAdViewBinder.Builder viewBinderBuilder;
    private NativeAdView nativeAdView;
    private MediaView mediaView;

    @Override
    public View buildTemplateView(Context context) {
        // Uses the application context when a context is given; a null context is passed through
        // as is.
        super.buildTemplateView(context != null ? context.getApplicationContext() : context);
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        super.buildTemplateView(context != null ? context.getApplicationContext() : context, templateAdViewAttributes);
        return templateAdViewRootContainer;
    }

    @Override
    public void destroy() {
        // After base cleanup, this only releases the Yandex ad reference and the clickable list.
        super.destroy();
        try {
            if (yandexNativeAd != null) {
                yandexNativeAd = null;
            }
            if (clickableViews != null) {
                clickableViews.clear();
                clickableViews = null;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected void setCloseView(ImageView closeView, TemplateAdViewAttributes templateAdViewAttributes) {
        // Adds a 24dp end margin only when the close button sits in a RelativeLayout; a tap then
        // calls closeAd.
        ViewGroup.LayoutParams params = closeView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMarginEnd(ScreenUtil.dp2px(closeView.getContext(), 24));
        }

        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                YandexTemplateNativeAd.this.closeAd();
            }
        });
    }

    @Override
    protected void setAdChoicesView(ViewGroup adChoicesView) {
        try {

            // Builds a 16dp by 16dp ImageView as the feedback icon, adds it to the ad-choices
            // container and makes the container visible.
            ImageView feedbackImage = new ImageView(adChoicesView.getContext());
            int width = DimenUtil.dp2px(16.0F);
            int height = DimenUtil.dp2px(16.0F);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            feedbackImage.setLayoutParams(layoutParams);
            adChoicesView.addView(feedbackImage);
            adChoicesView.setVisibility(View.VISIBLE);
            // The feedback view is set just before build. The title, media, sponsored, body,
            // domain and call-to-action views must already be on the builder, because a view set
            // after this call is not in the bound binder.
            viewBinderBuilder.setFeedbackView(feedbackImage);
            NativeAdViewBinder yandexNativeAdBinder = viewBinderBuilder.build();
            this.binder = yandexNativeAdBinder;
            yandexNativeAd.bindNativeAd(yandexNativeAdBinder);

        } catch (NativeAdException e) {
            AdLogUtils.w(TAG, "bindNativeAd:exception = " + e.getMessage());
        } catch (Exception e) {
            AdLogUtils.w(TAG, "setAdChoicesView:exception = " + e.getMessage());
        }
    }

    @Override
    protected void setHeadlineView(TextView headlineView) {
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "setHeadlineView: mNativeAd == null");
            return;
        }

        try {
            headlineView.setText(thirdAd.getHeadline());
            // The headline becomes Yandex's title view as well as a clickable view.
            viewBinderBuilder.setTitleView(headlineView);
            if (!clickableViews.contains(headlineView)) {
                clickableViews.add(headlineView);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected void setMediaView(ViewGroup mediaView) {

        if (thirdAd == null) {
            AdLogUtils.d(TAG, "setMediaView: mNativeAd == null");
            return;
        }
        try {
            mediaView.removeAllViews();
            if (yandexNativeAd != null) {
                // The binder receives the inserted MediaView, which fills the cleared container.
                // With no Yandex ad the container stays empty and no media view is bound.
                this.mediaView = new MediaView(mediaView.getContext());
                mediaView.addView(this.mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewBinderBuilder.setMediaView(this.mediaView);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected void setAdTextView(TextView adTextView) {

        if (adTextView == null) {
            AdLogUtils.d(TAG, "setAdTextView: adTextView == null");

            return;
        }

        try {
            // The ad label is registered as Yandex's sponsored view; setSponsoredView writes to
            // the same binder slot.
            viewBinderBuilder.setSponsoredView(adTextView);
            adTextView.setMaxLines(1);
            adTextView.setEllipsize(TextUtils.TruncateAt.END);
            ADLogoParams adLogoParams = new ADLogoParams.Builder()
                    .setChannel(getChannel())
                    .setType(2)
                    .setOnlyShowInRussia(false)
                    .setContent(thirdAd.getAdTranslation())
                    .build();
            ADLogoTvHelper.setAdLogoTvInfo(adTextView, adLogoParams);
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdText>>" + e.getMessage());
        }
    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {
        viewBinderBuilder.setSponsoredView(sponsoredView);
    }

    @Override
    protected void setAdvertiserView(TextView advertiserView) {
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "setAdvertiserView: mNativeAd == null");

            return;
        }

        try {
            advertiserView.setText(thirdAd.getAdvertiser());
            advertiserView.setMaxLines(1);
            advertiserView.setEllipsize(TextUtils.TruncateAt.END);
            // The advertiser text, shown on one ellipsized line, is bound as Yandex's body view.
            viewBinderBuilder.setBodyView(advertiserView);
            if (!clickableViews.contains(advertiserView)) {
                clickableViews.add(advertiserView);
            }
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdvertiserView>>" + e.getMessage());
        }
    }

    @Override
    protected void setDomainView(TextView domainView) {
        viewBinderBuilder.setDomainView(domainView);
    }

    @Override
    protected void setAdDescView(TextView adDescView) {
        //no need to do anything
    }

    @Override
    protected void setMoreBtnView(TextView moreBtnView) {

    }

    @Override
    protected void setCallToActionView(DownloadProgressButton callToActionView, TemplateAdViewAttributes templateAdViewAttributes) {
        // Base button setup runs first. The button is then made clickable once and bound as
        // Yandex's call-to-action view.
        super.setCallToActionView(callToActionView, templateAdViewAttributes);
        if (!clickableViews.contains(callToActionView)) {
            clickableViews.add(callToActionView);
        }
        viewBinderBuilder.setCallToActionView(callToActionView);

    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "buildTemplateView: NativeAd is null!");
            return null;
        }
        // The root, the Yandex ad and the builder are made together on the first call and reused
        // afterwards. The root uses mContext rather than the context argument, and an exception
        // from the conversion is not caught here.
        if (nativeAdView == null) {
            nativeAdView = new NativeAdView(mContext);
            yandexNativeAd = ThirdAdUtils.toYandexNativeAd(thirdAd.getRawData());
            viewBinderBuilder = new NativeAdViewBinder.Builder(nativeAdView);

        }
        return nativeAdView;
    }

    @Override
    public String getAdUrl() {
        return "";
    }

}
