/*
 * Binds one native ad from the ad SDK to the shared template layout, wrapping the template in the
 * SDK's NativeAdContainer so the SDK can track clicks. The base build fills each template view
 * through the setters overridden here, and the headline, advertiser, media and call-to-action
 * setters add their view to clickableViews. Each buildTemplateView overload then calls
 * registerView to hand the container and those views to the SDK's NativeAd. destroy unregisters
 * them from the SDK and drops both the list and the container, so a later build starts over with a
 * new container.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * myTarget native template: the template views sit in a NativeAdContainer on which the SDK's
 * NativeAd registers its clickable views, as VungleTemplateNativeAd does for Vungle.
 */
public class MtTemplateNativeAd extends BaseTemplateNativeAd {

    private static final String TAG = "MtTemplateNativeAd";

    /**
     * Views handed to the SDK as clickable; addClickable keeps it free of duplicates, so building
     * the template more than once does not register a view twice.
     */
    private final List<View> clickableViews = new ArrayList<>(8);
    /**
     * Created lazily and then reused, so both buildTemplateView overloads wrap their views in the
     * same container until destroy clears it.
     */
    private NativeAdContainer adContainer;

    public MtTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public View buildTemplateView(Context context) {
        super.buildTemplateView(context);
        // Registration runs after the base build, so it sees whatever container and clickable
        // views that build produced.
        registerView();
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        super.buildTemplateView(context, templateAdViewAttributes);
        registerView();
        return templateAdViewRootContainer;
    }

    /**
     * Does nothing unless the ad's raw data is the SDK's NativeAd and a container exists; the
     * instanceof check also rejects null raw data. Any SDK failure is logged as a warning and not
     * rethrown, so a bad ad never breaks building the view.
     */
    private void registerView() {
        try {
            if (thirdAd != null && thirdAd.getRawData() instanceof NativeAd && adContainer != null) {
                ((NativeAd) thirdAd.getRawData()).registerView(adContainer, clickableViews);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    public void destroy() {
        try {
            // The SDK lets go of the container before the base destroy runs; the local list and
            // container are cleared afterwards, so a later registerView cannot pass stale views.
            if (thirdAd != null && thirdAd.getRawData() instanceof NativeAd) {
                ((NativeAd) thirdAd.getRawData()).unregisterView();
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        super.destroy();
        clickableViews.clear();
        adContainer = null;
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        // With no ad this returns null and no container is created, so registerView's container
        // check also stops registration.
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "buildTemplateView: NativeAd is null!");
            return null;
        }
        if (adContainer == null) {
            // Built on the first call only; later calls reuse the same instance.
            adContainer = new NativeAdContainer(context);
        }
        return adContainer;
    }

    private void addClickable(View view) {
        // Null views and views already in the list are skipped; contains compares with equals,
        // which for views means the same instance.
        if (view != null && !clickableViews.contains(view)) {
            clickableViews.add(view);
        }
    }

    @Override
    protected void setHeadlineView(TextView headlineView) {
        if (thirdAd != null && headlineView != null) {
            headlineView.setText(thirdAd.getHeadline());
            addClickable(headlineView);
        }
    }

    @Override
    protected void setAdDescView(TextView adDescView) {
        if (thirdAd != null && adDescView != null) {
            // The body text is filled in but not added to clickableViews, so the SDK does not
            // treat taps on it as ad clicks.
            adDescView.setText(thirdAd.getBody());
        }
    }

    @Override
    protected void setAdvertiserView(TextView advertiserView) {
        if (thirdAd != null && advertiserView != null) {
            advertiserView.setText(thirdAd.getAdvertiser());
            addClickable(advertiserView);
        }
    }

    @Override
    protected void setMediaView(ViewGroup mediaView) {
        if (thirdAd == null || mediaView == null) {
            return;
        }
        // Clearing the group first means rebuilding the template swaps the media view instead of
        // stacking a second one beside it.
        mediaView.removeAllViews();
        mediaView.addView(NativeViewsFactory.getMediaAdView(mediaView.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The outer group is registered, not the SDK media view placed inside it.
        addClickable(mediaView);
    }

    @Override
    protected void setCallToActionView(DownloadProgressButton callToActionView, TemplateAdViewAttributes templateAdViewAttributes) {
        super.setCallToActionView(callToActionView, templateAdViewAttributes);
        addClickable(callToActionView);
    }

    @Override
    protected void setCloseView(ImageView closeView, TemplateAdViewAttributes templateAdViewAttributes) {
        // The close view is not added to clickableViews, so a tap on it goes to closeAd and is not
        // passed to the SDK as an ad click.
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                MtTemplateNativeAd.this.closeAd();
            }
        });
    }

    @Override
    protected void setAdChoicesView(ViewGroup adChoicesView) {
    }

    @Override
    protected void setMoreBtnView(TextView moreBtnView) {
    }

    @Override
    protected void setDomainView(TextView domainView) {
    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {
    }

    @Override
    public String getAdUrl() {
        return "";
    }
}
