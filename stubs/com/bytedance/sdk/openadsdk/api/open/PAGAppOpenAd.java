// Stand-in for the Pangle SDK: app-open ad.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.PangleFullScreenAd;
import com.bytedance.sdk.openadsdk.api.PangleStandIn;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGAppOpenAd extends PangleFullScreenAd {
    private PAGAppOpenAdInteractionListener adInteractionListener;

    PAGAppOpenAd(String placementId) {
        super(placementId, "app_open");
    }

    /**
     * Calls back at once, sending no request; the SDK loads over the network first.
     */
    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadCallback callback) {
        PAGErrorModel error = PangleStandIn.loadError(placementId);
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAdLoaded(new PAGAppOpenAd(placementId));
        }
    }

    public PAGAppOpenAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        adInteractionListener = listener;
    }

    /**
     * Reports every event, a click included, at once and displays nothing; the SDK shows its ad
     * screen.
     */
    public void show(Activity activity) {
        PAGAppOpenAdInteractionListener l = adInteractionListener;
        PAGAppOpenAdInteractionCallback c = l instanceof PAGAppOpenAdInteractionCallback ? (PAGAppOpenAdInteractionCallback) l : null;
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
