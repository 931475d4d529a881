// Stand-in for the Pangle SDK: interstitial load callback.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public interface PAGInterstitialAdLoadCallback {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(PAGErrorModel error);
}
