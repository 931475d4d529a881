// Stand-in for the Yandex Mobile Ads SDK: media view of a native ad (a plain FrameLayout).
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
