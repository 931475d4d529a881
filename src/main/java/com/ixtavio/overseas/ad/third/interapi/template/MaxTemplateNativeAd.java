/*
 * Renders a MAX native ad by binding fixed template view ids to a MaxNativeAdView and letting the
 * ad's MaxNativeAdLoader populate it. buildTemplateView first lets the superclass build the
 * template layout. It then builds the binder from that layout's root view and returns the rendered
 * MaxNativeAdView instead of the template container. Because the loader fills title, advertiser,
 * CTA, media and options, most setters here are empty. Only the ad label, CTA styling, AdChoices
 * visibility and the close action are handled. thirdAd is expected to be a MaxNativeAdWrapper.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.ixtavio.overseas.ad.third.interapi.nativeads.MaxNativeAdWrapper;

/**
 * MaxNative
 * 使用 MaxNativeAdView 渲染
 */
public class MaxTemplateNativeAd extends BaseTemplateNativeAd {
    /**
     * Set by each successful render and nulled in destroy. It is the view returned from
     * buildTemplateView.
     */
    private MaxNativeAdView maxAdView;

    @Override
    public View buildTemplateView(Context context) {
        // Here the superclass still receives the original context and only the MAX view gets the
        // application context. The other overload passes the application context to both.
        Context appContext = context != null ? context.getApplicationContext() : context;
        super.buildTemplateView(context);
        return renderMaxNativeAdView(appContext, templateAdViewRootContainer);
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        if (context != null) {
            context = context.getApplicationContext();
        }
        super.buildTemplateView(context, attributes);
        return renderMaxNativeAdView(context, templateAdViewRootContainer);
    }

    public MaxTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Failures of any kind, including a failed cast, are caught. The method then returns the
     * field: null on a first failed call, or a view from an earlier successful render.
     */
    private View renderMaxNativeAdView(Context context, View parentView) {
        try {
            if (thirdAd != null) {
                MaxNativeAdWrapper nativeAdWrapper = (MaxNativeAdWrapper) thirdAd;
                MaxAd maxAd = ThirdAdUtils.toMaxAd(nativeAdWrapper.getRawData());
                MaxNativeAdLoader maxNativeAdLoader = nativeAdWrapper.getLoader();
                if (maxAd != null && maxNativeAdLoader != null) {
                    // The ids are resolved in parentView's root view, so the template layout must
                    // contain all seven.
                    final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(parentView.getRootView())
                            .setTitleTextViewId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_title)
                            .setAdvertiserTextViewId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_advertiser)
                            .setCallToActionButtonId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_cta_btn)
                            .setMediaContentViewGroupId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_media_container)
                            .setOptionsContentViewGroupId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_choices_container)
                            .setBodyTextViewId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_body)
                            .setIconImageViewId(com.ixtavio.overseas.ad.cmn.base.R.id.ad_icon)
                            .build();

                    maxAdView = new MaxNativeAdView(binder, context);
                    maxNativeAdLoader.render(maxAdView, maxAd);
                    // Body and icon are bound but hidden after rendering, so only title,
                    // advertiser, CTA, media and options show.
                    maxAdView.getBodyTextView().setVisibility(View.GONE);
                    maxAdView.getIconImageView().setVisibility(View.GONE);
                } else {
                    AdLogUtils.d("MaxTemplateNativeAdImpl", "buildMaxNativeAdView...maxAd = " + maxAd + ", maxNativeAdLoader = " + maxNativeAdLoader);
                }
            } else {
                AdLogUtils.d("MaxTemplateNativeAdImpl", "buildMaxNativeAdView...mNativeAd == null!");
            }
        } catch (Exception e) {
            AdLogUtils.w("MaxTemplateNativeAdImpl", "", e);
        }
        AdLogUtils.d("MaxTemplateNativeAdImpl", "buildMaxNativeAdView>>" + maxAdView);
        return maxAdView;
    }

    @Override
    public void destroy() {
        try {
            // The MAX view is released before the superclass destroys the wrapped ad and nulls
            // thirdAd.
            if (maxAdView != null) {
                maxAdView.removeAllViews();
                maxAdView.destroyDrawingCache();
                maxAdView = null;
            }
            super.destroy();
        } catch (Exception e) {
            AdLogUtils.w("MaxTemplateNativeAdImpl", "", e);
        }
        AdLogUtils.d("MaxTemplateNativeAdImpl", "destroy...");
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        // Supplies no root container of its own. The visible view comes from
        // renderMaxNativeAdView.
        return null;
    }

    @Override
    protected void setAdTextView(TextView adTextView) {
        super.setAdTextView(adTextView);
    }

    /**
     * This slot and the empty setters below are filled, if at all, by the binder during render.
     */
    @Override
    protected void setMediaView(ViewGroup mediaContainer) {

    }

    @Override
    protected void setAdChoicesView(ViewGroup nativeAdChoicesContainer) {
        ViewGroup.LayoutParams layoutParams = nativeAdChoicesContainer.getLayoutParams();
        // The options view is bound to this container's id, so it must be visible to show
        // AdChoices.
        nativeAdChoicesContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setHeadlineView(TextView headlineView) {

    }

    @Override
    protected void setAdvertiserView(TextView advertiserView) {

    }

    @Override
    protected void setDomainView(TextView domainView) {

    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {

    }

    @Override
    protected void setMoreBtnView(TextView moreBtnView) {

    }

    @Override
    protected void setAdDescView(TextView adDescView) {

    }

    @Override
    protected void setCallToActionView(DownloadProgressButton ctaView, TemplateAdViewAttributes mTemplateAdViewAttributes) {
        super.setCallToActionView(ctaView, mTemplateAdViewAttributes);
    }

    @Override
    protected void setCloseView(ImageView closeView, TemplateAdViewAttributes mTemplateAdViewAttributes) {
        // Checks the view rather than thirdAd. showFeedbackDialog checks thirdAd at click time
        // instead.
        if (closeView == null) {
            AdLogUtils.d("MaxTemplateNativeAdImpl", "closeView == null");
            return;
        }

        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    public String getAdUrl() {
        return null;
    }
}
