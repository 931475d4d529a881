// Stand-in for the Vungle (Liftoff) SDK: media view of a native ad (a plain FrameLayout).
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
