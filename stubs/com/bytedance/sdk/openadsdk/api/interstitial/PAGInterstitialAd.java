// Stand-in for the Pangle SDK: interstitial ad.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.PangleFullScreenAd;
import com.bytedance.sdk.openadsdk.api.PangleStandIn;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGInterstitialAd extends PangleFullScreenAd {
    private PAGInterstitialAdInteractionCallback callback;

    PAGInterstitialAd(String placementId) {
        super(placementId, "interstitial");
    }

    /**
     * Calls back at once, sending no request; the SDK loads over the network first.
     */
    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        PAGErrorModel error = PangleStandIn.loadError(placementId);
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAdLoaded(new PAGInterstitialAd(placementId));
        }
    }

    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports every event at once without displaying anything; the SDK opens its ad screen.
     */
    public void show(Activity activity) {
        PAGInterstitialAdInteractionCallback c = callback;
        showAndReport(activity, c == null ? null : new Events() {
            @Override
            public void showed() {
                c.onAdShowed();
            }

            @Override
            public void clicked() {
                c.onAdClicked();
            }

            @Override
            public void dismissed() {
                c.onAdDismissed();
            }

            @Override
            public void showFailed(PAGErrorModel error) {
                c.onAdShowFailed(error);
            }

            @Override
            public void revenue(PAGAdEcpmInfo info) {
                c.onAdReturnRevenue(info);
            }
        });
    }
}
