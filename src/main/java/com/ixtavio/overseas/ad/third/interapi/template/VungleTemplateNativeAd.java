/*
 * Adapts a Vungle native ad to the shared template layout. generateAdViewRootContainer creates a
 * NativeAdLayout root once and converts the wrapped ad's raw data into a Vungle NativeAd. The view
 * setters fill template views from thirdAd and collect them in clickableViews. registerView then
 * passes the root, the inserted MediaView and that list to registerViewForInteraction.
 * Registration runs only after the base build returns, so it uses whatever state the setters left.
 * destroy unregisters the Vungle ad, then empties and drops the layout, the media view and the
 * clickable list.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.vungle.ads.NativeAd;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vungle native模板广告
 */
public class VungleTemplateNativeAd extends BaseTemplateNativeAd {

    private static final String TAG = "VgTemplateNativeAdImpl";

    /**
     * Views handed to Vungle as clickable. Each setter checks contains first, so running setup
     * again adds no duplicates. destroy clears the list and sets it to null.
     */
    private List<View> clickableViews = new ArrayList<>(8);
    /**
     * Set only when generateAdViewRootContainer first creates the layout and the raw data converts
     * without error. Otherwise it stays null, and registerView and setMediaView skip their Vungle
     * work.
     */
    private NativeAd vungleAd;
    private MediaView mediaView;
    private NativeAdLayout nativeAdLayout;

    @Override
    public View buildTemplateView(Context context) {
        super.buildTemplateView(context);
        // Runs after the base build, so registration uses the layout, media view and clickable
        // list as they stand at that point. Unlike the two-argument overload, this one passes the
        // context on as given.
        registerView(context, null);
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        // Narrows to the application context before building; a null context is passed through
        // unchanged.
        if (context != null) {
            context = context.getApplicationContext();
        }
        super.buildTemplateView(context, templateAdViewAttributes);
        registerView(context, templateAdViewAttributes);
        return templateAdViewRootContainer;
    }

    public VungleTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    /**
     * templateAdViewAttributes is not used here, and the third argument to Vungle is null.
     * Exceptions from the SDK are logged as warnings instead of thrown, so the built view is still
     * returned when registration fails.
     */
    private void registerView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        try {
            AdLogUtils.d(TAG, "registerView...");
            if (vungleAd != null) {
                vungleAd.registerViewForInteraction(nativeAdLayout, mediaView, null, clickableViews);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first. The Vungle ad is then unregistered before its views are emptied
        // and the references dropped. All of this sits in one try, so a failure in one step skips
        // the remaining steps but does not escape.
        super.destroy();
        try {
            if (vungleAd != null) {
                vungleAd.unregisterView();
            }
            if (mediaView != null) {
                mediaView.removeAllViews();
                mediaView = null;
            }
            if (nativeAdLayout != null) {
                nativeAdLayout.removeAllViews();
                nativeAdLayout = null;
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
        // Adds a 24dp end margin only when the close button sits in a RelativeLayout; other layout
        // params are left untouched.
        ViewGroup.LayoutParams params = closeView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMarginEnd(ScreenUtil.dp2px(closeView.getContext(), 24));
        }

        // A tap on the close button calls closeAd on this template.
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                VungleTemplateNativeAd.this.closeAd();
            }
        });
    }

    @Override
    protected void setAdChoicesView(ViewGroup adChoicesView) {

    }

    @Override
    protected void setHeadlineView(TextView headlineView) {
        // Without the wrapped ad there is no headline to show, so the view is left as is and is
        // not made clickable.
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "setHeadlineView: mNativeAd == null");
            return;
        }

        try {
            headlineView.setText(thirdAd.getHeadline());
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
            // Clears the container and inserts a fresh MediaView that fills it. The container
            // joins clickableViews, while the inserted MediaView is what registerView passes as
            // Vungle's media view. With no Vungle ad the container is left empty.
            mediaView.removeAllViews();

            if (vungleAd != null) {
                this.mediaView = new MediaView(mediaView.getContext());
                mediaView.addView(this.mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (!clickableViews.contains(mediaView)) {
                    clickableViews.add(mediaView);
                }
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

        // thirdAd is not null-checked here. Any exception, including one from getAdTranslation, is
        // caught and logged at debug level.
        try {
            adTextView.setMaxLines(1);
            adTextView.setEllipsize(TextUtils.TruncateAt.END);
            // The label takes its channel from getChannel and its content from the wrapped ad's
            // translated ad text; ADLogoTvHelper applies both to the view.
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

    }
    @Override
    protected void setAdvertiserView(TextView advertiserView) {
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "setAdvertiserView: mNativeAd == null");

            return;
        }

        try {
            // Shows the advertiser name on one line, ellipsized at the end, and makes it
            // clickable.
            advertiserView.setText(thirdAd.getAdvertiser());
            advertiserView.setMaxLines(1);
            advertiserView.setEllipsize(TextUtils.TruncateAt.END);
            if (!clickableViews.contains(advertiserView)) {
                clickableViews.add(advertiserView);
            }
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdvertiserView>>" + e.getMessage());
        }
    }
    @Override
    protected void setDomainView(TextView domainView) {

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
        // Base button setup runs first, then the button is added to the clickable list once.
        super.setCallToActionView(callToActionView, templateAdViewAttributes);
        if (!clickableViews.contains(callToActionView)) {
            clickableViews.add(callToActionView);
        }
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        if (thirdAd == null) {
            AdLogUtils.d(TAG, "buildTemplateView: NativeAd is null!");
            return null;
        }
        // The layout and the Vungle conversion happen only on the first call. Later calls return
        // the same layout, so a conversion that failed once is not retried.
        if (nativeAdLayout == null) {
            nativeAdLayout = new NativeAdLayout(context);
            // Null raw data leaves vungleAd null. A conversion error is logged and also leaves it
            // null.
            if (thirdAd.getRawData() != null) {
                try {
                    vungleAd = ThirdAdUtils.toVungleAd(thirdAd.getRawData());
                } catch (Exception e) {
                    AdLogUtils.w(TAG, "", e);
                }
            }
        }
        return nativeAdLayout;
    }

    @Override
    public String getAdUrl() {
        return "";
    }

}
