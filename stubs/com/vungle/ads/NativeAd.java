// Stand-in for the Vungle (Liftoff) SDK: native ad with text assets; impression when the registered view is attached, click on the clickable views.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.vungle.ads.internal.ui.view.MediaView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAd extends BaseAd {
    private final List<View> clickViews = new ArrayList<>();
    private View rootView;
    private View.OnAttachStateChangeListener attachListener;
    private boolean impressed;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Each asset is fixed text built from the placement id, and the icon below is an empty string,
     * where the Vungle SDK gives the served ad's assets.
     */
    public String getAdTitle() {
        return "Ad " + getPlacementId();
    }

    public String getAdBodyText() {
        return "An ad from the Vungle stand-in";
    }

    public String getAdCallToActionText() {
        return "Open";
    }

    public String getAdSponsoredText() {
        return "Sponsored";
    }

    public String getAppIcon() {
        return "";
    }

    /**
     * The media view and icon view are left untouched here, while the Vungle SDK shows the ad's
     * media and icon in them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
                                           Collection<View> clickableViews) {
        unregisterView();
        this.rootView = rootView;
        if (clickableViews != null) {
            for (View v : clickableViews) {
                if (v != null) {
                    clickViews.add(v);
                    v.setOnClickListener(x -> reportClick());
                }
            }
        }
        if (rootView == null) {
            return;
        }
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        rootView.addOnAttachStateChangeListener(attachListener);
        if (rootView.isAttachedToWindow()) {
            impression();
        }
    }

    private void impression() {
        if (!impressed && canPlayAd()) {
            impressed = true;
            reportImpression();
        }
    }

    public void unregisterView() {
        if (rootView != null && attachListener != null) {
            rootView.removeOnAttachStateChangeListener(attachListener);
        }
        for (View v : clickViews) {
            v.setOnClickListener(null);
        }
        clickViews.clear();
        rootView = null;
        attachListener = null;
    }
}
