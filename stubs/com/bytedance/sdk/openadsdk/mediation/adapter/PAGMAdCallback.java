// Stand-in for the Pangle SDK: show callback an adapter's ad reports to.
package com.bytedance.sdk.openadsdk.mediation.adapter;

public interface PAGMAdCallback {
    void onAdShowFailed(PAGMErrorModel error);

    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
