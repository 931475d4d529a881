/*
 * Base for templates that show an ad network's native ad inside a network-specific container view,
 * filling the template from the wrapped ad in thirdAd. The first request for a root container
 * creates adView through createNativeAdView and thirdNativeAd through createThirdNativeAd. After
 * that, the same pair is reused. Each setter copies text or media from thirdAd and then calls a
 * subclass hook to style the view. Most setters return early once thirdAd is null, which
 * BaseTemplateNativeAd.destroy causes. Several template slots are deliberately left without
 * content.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;

import java.util.Arrays;

public abstract class BaseTemplateAdView<NativeAdView extends ViewGroup, NativeAd> extends BaseTemplateNativeAd {
    /**
     * Created once by createNativeAdView and reused on later builds. destroy empties it but keeps
     * the reference.
     */
    protected NativeAdView adView;
    /**
     * Network-side ad object. It is created together with adView, so both exist or neither does.
     */
    protected NativeAd thirdNativeAd;


    @Override
    public View buildTemplateView(Context context) {
        // Returns the root container the superclass holds after building, not a view built here.
        super.buildTemplateView(context);
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        super.buildTemplateView(context, attributes);
        return templateAdViewRootContainer;
    }

    /**
     * The superclass stores nativeAd in thirdAd, which every null check in this class tests.
     */
    public BaseTemplateAdView(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
        AdLogUtils.d("GlTemplateNativeAdImpl", "init thirdAd=" + nativeAd);
    }

    /**
     * Called only the first time a root container is requested, right after createNativeAdView.
     */
    abstract NativeAd createThirdNativeAd(Context context);

    /**
     * Receives an emptied media container. Anything it throws is caught and logged by
     * setMediaView.
     */
    abstract void renderMedia(ViewGroup mediaContainer);

    /**
     * Runs after the advertiser text is set. It is not guarded by a try, so an exception here
     * reaches the caller.
     */
    abstract void applyAdvertiserStyle(TextView advertiserView);

    abstract NativeAdView createNativeAdView(Context context);

    /**
     * Runs after the headline text is set. Exceptions are caught by setHeadlineView.
     */
    abstract void applyHeadlineStyle(TextView headlineView);

    /**
     * Runs synchronously, before the default styling that the superclass posts to the button's
     * queue. That later styling resets the normal background color, text color, text and gravity.
     */
    abstract void applyCtaStyle(DownloadProgressButton ctaButton);


    @Override
    public void destroy() {
        try {
            // The superclass releases and nulls thirdAd first, so any setter called afterwards
            // becomes a no-op. A failure at either step is only logged.
            super.destroy();
            if (adView != null) {
                adView.removeAllViews();
            }
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "destroy..." + Arrays.toString(e.getStackTrace()));
        }
    }


    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        // A destroyed or missing ad yields no root container.
        if (thirdAd == null) {
            AdLogUtils.d("ThirdTemplateNativeAd", "buildTemplateView: NativeAd is null!");
            return null;
        }
        // The lazy check makes repeated builds reuse one adView and thirdNativeAd instead of
        // creating new ones.
        if (adView == null) {
            adView = createNativeAdView(context);
            thirdNativeAd = createThirdNativeAd(context);
        }
        return adView;
    }

    @Override
    public void setAdTextView(TextView adTextView) {
        if (thirdAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setAdText: mNativeAd == null || mIsBanner || adChoicesContainer == null");
            return;
        }
        // Unlike the base version, this passes the ad's own translated label as the logo content.
        ADLogoParams logoParams = new ADLogoParams.Builder()
                .setChannel(getChannel())
                .setType(2)
                .setOnlyShowInRussia(false)
                .setContent(thirdAd.getAdTranslation())
                .build();
        ADLogoTvHelper.setAdLogoTvInfo(adTextView, logoParams);
    }

    @Override
    protected void setMediaView(ViewGroup mediaContainer) {
        if (thirdAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setMediaContainer: mNativeAd == null || mIsBanner || mediaContainer == null");
            return;
        }
        try {
            // Emptying the container first keeps repeated calls from stacking media views.
            mediaContainer.removeAllViews();
            renderMedia(mediaContainer);
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setMediaContainer..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void setAdvertiserView(TextView advertiserView) {
        if ((thirdAd == null) || advertiserView == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setAdvertiserView: mNativeAd == null || mIsBanner || view == null");
            return;
        }
        advertiserView.setText(thirdAd.getAdvertiser());
        applyAdvertiserStyle(advertiserView);
    }

    @Override
    public void setHeadlineView(TextView headlineView) {
        if ((thirdAd == null) || headlineView == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setHeadlineView: mNativeAd == null || mIsBanner || view == null");
            return;
        }
        try {
            headlineView.setText(thirdAd.getHeadline());
            applyHeadlineStyle(headlineView);
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setHeadlineView..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void setCloseView(ImageView closeView, TemplateAdViewAttributes mTemplateAdViewAttributes) {
        if (thirdAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setCloseView: NativeAd is null or closeView is null");
            return;
        }
        // The debouncing listener ignores rapid repeat taps. The dialog's callback reports the
        // close and destroys this ad.
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    public void setCallToActionView(DownloadProgressButton ctaView, TemplateAdViewAttributes mTemplateAdViewAttributes) {
        // The superclass posts default CTA styling even when thirdAd is null. That posted step
        // catches its own errors.
        super.setCallToActionView(ctaView, mTemplateAdViewAttributes);
        if (thirdAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setCallToActionView: mNativeAd == null || mIsBanner || ctaButton == null");
            return;
        }
        try {
            applyCtaStyle(ctaView);
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setCallToActionView...", e);
        }
    }

    /**
     * Empty string, never null; MaxTemplateNativeAd returns null instead.
     */
    @Override
    public String getAdUrl() {
        return "";
    }

    /**
     * These overrides leave the AdChoices, domain, sponsored, more-button and description slots
     * without content from this class.
     */
    @Override
    public void setAdChoicesView(ViewGroup nativeAdChoicesContainer) {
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
}
