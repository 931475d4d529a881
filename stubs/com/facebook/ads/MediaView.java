// Stand-in for the Facebook Audience Network SDK: media view of a native ad (a plain FrameLayout).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
