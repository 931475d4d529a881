// Stand-in for the AppLovin MAX SDK: native ad view (a plain FrameLayout holding the binder's layout); revenue when attached, click on its text views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The SDK's view also exposes media and options containers; this one holds only the text, icon and
 * button assets.
 */
public class MaxNativeAdView extends FrameLayout {
    private final TextView titleTextView;
    private final TextView advertiserTextView;
    private final TextView bodyTextView;
    private final ImageView iconImageView;
    private final Button callToActionButton;
    private Runnable onAttached;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View main = binder.mainView;
        if (main != null) {
            if (main.getParent() instanceof ViewGroup) {
                ((ViewGroup) main.getParent()).removeView(main);
            }
            addView(main);
        }
        titleTextView = find(binder.titleTextViewId, TextView.class);
        advertiserTextView = find(binder.advertiserTextViewId, TextView.class);
        bodyTextView = find(binder.bodyTextViewId, TextView.class);
        iconImageView = find(binder.iconImageViewId, ImageView.class);
        callToActionButton = find(binder.callToActionButtonId, Button.class);
    }

    private <V extends View> V find(int id, Class<V> type) {
        View view = id == View.NO_ID ? null : findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getAdvertiserTextView() {
        return advertiserTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }

    void bind(Runnable impression, Runnable click) {
        onAttached = impression;
        for (View view : new View[]{titleTextView, advertiserTextView, bodyTextView, callToActionButton}) {
            if (view != null) {
                view.setOnClickListener(v -> click.run());
            }
        }
        if (isAttachedToWindow()) {
            impression.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttached != null) {
            onAttached.run();
        }
    }
}
