// Stand-in for the Pangle SDK: an adapter's native ad.
package com.bytedance.sdk.openadsdk.mediation.adapter.feed;

import android.view.View;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import java.util.List;

public abstract class PAGMNativeAd extends PAGMBaseAd {
    public abstract void registerViewForInteraction(PAGMViewBinder viewBinder, List<View> clickViews);

    /** Set by the SDK when it shows the ad; the stand-in shows no adapter ads. */
    public PAGMAdCallback getPagmNativeAdCallback() {
        return null;
    }
}
