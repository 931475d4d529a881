// Stand-in for the Facebook Audience Network SDK: the ad options (AdChoices) view of a native ad (a plain FrameLayout).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
