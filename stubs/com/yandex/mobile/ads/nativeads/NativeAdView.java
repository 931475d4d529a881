// Stand-in for the Yandex Mobile Ads SDK: native ad view (a plain FrameLayout).
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private Runnable onAttached;

    public NativeAdView(Context context) {
        super(context);
    }

    void onAttached(Runnable task) {
        onAttached = task;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttached != null) {
            onAttached.run();
        }
    }
}
