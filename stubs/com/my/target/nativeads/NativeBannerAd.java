// Stand-in for the myTarget SDK: native banner ad (the stand-in never fills one; registration only).
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;
import com.my.target.common.MyTargetStandIn;
import java.util.List;

public class NativeBannerAd {
    private final MyTargetStandIn.Registration registration = new MyTargetStandIn.Registration();

    public NativeBannerAd(int slotId, Context context) {
    }

    public void registerView(View view, List<View> clickableViews) {
        registration.register(view, clickableViews, () -> { }, () -> { });
    }

    public void unregisterView() {
        registration.unregister();
    }
}
