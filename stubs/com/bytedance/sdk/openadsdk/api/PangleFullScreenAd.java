// Stand-in for the Pangle SDK: what its full-screen ads share (app-open, interstitial).
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

/** Show reports showed, revenue, click and dismissal, in that order; a second show fails. */
public abstract class PangleFullScreenAd implements PangleAd {
    private final PAGAdEcpmInfo ecpm;
    private PAGAdEcpmInfo shownEcpm;
    private boolean shown;

    protected PangleFullScreenAd(String placementId, String adFormat) {
        ecpm = PangleStandIn.ecpm(placementId, adFormat);
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        return new PAGRevenueInfo(ecpm, shownEcpm);
    }

    /** The listener's onAdShowed/onAdClicked/onAdDismissed; failures and revenue go to the callback form. */
    protected interface Events {
        void showed();

        void clicked();

        void dismissed();

        void showFailed(PAGErrorModel error);

        void revenue(PAGAdEcpmInfo info);
    }

    protected void showAndReport(Activity activity, Events events) {
        if (shown || activity == null) {
            if (events != null) {
                events.showFailed(new PAGErrorModel(shown ? 41008 : 41001, shown ? "ad already shown" : "activity is null"));
            }
            return;
        }
        shown = true;
        shownEcpm = ecpm;
        if (events != null) {
            events.showed();
            events.revenue(ecpm);
            events.clicked();
            events.dismissed();
        }
    }
}
