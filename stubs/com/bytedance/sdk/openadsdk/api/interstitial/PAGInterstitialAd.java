// Stand-in for the Pangle SDK: interstitial ad.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.PangleFullScreenAd;
import com.bytedance.sdk.openadsdk.api.PangleStandIn;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGInterstitialAd extends PangleFullScreenAd {
    private PAGInterstitialAdInteractionListener adInteractionListener;

    PAGInterstitialAd(String placementId) {
        super(placementId, "interstitial");
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        PAGErrorModel error = PangleStandIn.loadError(placementId);
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAdLoaded(new PAGInterstitialAd(placementId));
        }
    }

    public PAGInterstitialAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        adInteractionListener = listener;
    }

    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        adInteractionListener = callback;
    }

    public void show(Activity activity) {
        PAGInterstitialAdInteractionListener l = adInteractionListener;
        PAGInterstitialAdInteractionCallback c = l instanceof PAGInterstitialAdInteractionCallback ? (PAGInterstitialAdInteractionCallback) l : null;
        showAndReport(activity, l == null ? null : new Events() {
            @Override
            public void showed() {
                l.onAdShowed();
            }

            @Override
            public void clicked() {
                l.onAdClicked();
            }

            @Override
            public void dismissed() {
                l.onAdDismissed();
            }

            @Override
            public void showFailed(PAGErrorModel error) {
                if (c != null) {
                    c.onAdShowFailed(error);
                }
            }

            @Override
            public void revenue(PAGAdEcpmInfo info) {
                if (c != null) {
                    c.onAdReturnRevenue(info);
                }
            }
        });
    }
}
