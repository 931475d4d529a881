// Stand-in for the Pangle SDK: an adapter's banner ad.
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

import android.view.View;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;

public abstract class PAGMBannerAd extends PAGMBaseAd {
    public abstract View getBannerView();

    /** Set by the SDK when it shows the ad; the stand-in shows no adapter ads. */
    public PAGMAdCallback getPagmBannerAdCallback() {
        return null;
    }
}
