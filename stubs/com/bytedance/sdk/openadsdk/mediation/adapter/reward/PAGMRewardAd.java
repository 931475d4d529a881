// Stand-in for the Pangle SDK: an adapter's rewarded ad.
package com.bytedance.sdk.openadsdk.mediation.adapter.reward;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import java.util.Map;

public abstract class PAGMRewardAd extends PAGMBaseAd {
    public abstract void showAd(Activity activity, Map<String, Object> extraInfo);

    /** Set by the SDK when it shows the ad; the stand-in shows no adapter ads. */
    public PAGMRewardAdCallback getPagmRewardAdCallback() {
        return null;
    }
}
