/*
 * Adapts a mediation-layer interstitial ad to the public PAGInterstitialAd API. The constructor
 * stores the request and load listener and takes its context from a shared provider. load builds
 * the mediated ad and its request, and the load callback reports success or failure to the
 * listener. show registers a relay that forwards each display event to whichever of the
 * interaction listener and interaction callback are set, then starts display. load must run before
 * show, since show uses the ad made there; the getters and isReady instead return null or false
 * before load.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.xr.QF_2;
import com.bytedance.sdk.openadsdk.mediation.xr_2;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdWrapper extends PAGInterstitialAd {

    private static final String TAG = "sy";

    private Context context;
    private final PAGInterstitialRequest request;
    private PAGInterstitialAdLoadListener loadListener;
    private String slotId;

    private PAGInterstitialAdInteractionListener interactionListener;
    private PAGInterstitialAdInteractionCallback interactionCallback;
    /**
     * Created afresh on every load, so a second load replaces the ad that show, isReady and the
     * extra-info getters act on.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.QF mediationAd;
    /**
     * Built lazily by either getPAGRevenueInfo or the revenue event and then reused, so both hand
     * out the same object, bound to whichever ad was current when it was first made.
     */
    private xr_2 revenueInfo;

    @Override
    public void show(Activity activity) {
        // Delegates with null extra info, so both show overloads take the same path.
        show(activity, null);
    }

    private void loadAd(String slotId, String adm) {
        mediationAd = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.QF(context, slotId);
        Map<String, String> map = new HashMap<>();
        String scenario = "";
        // Every extra-info entry is copied as its String.valueOf text, so a null value becomes
        // "null". If there is no "scenario" key, scenario becomes null rather than staying empty,
        // and a non-String value there makes the cast throw.
        Map<String, Object> slotInfo = request.getExtraInfo();
        if (slotInfo != null) {
            scenario = (String) slotInfo.get("scenario");
            for(Map.Entry<String , Object> entry: slotInfo.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The network-extras bundle goes in under the key publisher_bundle, along with the mute
        // status, the copied map and the scenario; adm is passed through as given.
        com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.WKc requestInfo = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.WKc.QF()
                .QF(0.5f).sy(true)
                .sy(adm)
                .QF("publisher_bundle", request.getNetworkExtrasBundle())
                .sy(request.getMuteStatus())
                .QF(map)
                .WKc(scenario).QF();
        // A failure passes the error's two fields on as code and message, and a success hands this
        // wrapper itself to the listener. Neither path checks the listener for null, so a null
        // load listener given to the constructor throws here.
        mediationAd.QF(requestInfo, new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.sy() {
            @Override
            public void QF(QF_2 errorInfo) {
                loadListener.onError(errorInfo.QF, errorInfo.xr);
            }

            @Override
            public void QF() {
                loadListener.onAdLoaded(InterstitialAdWrapper.this);
            }
        });
    }

    @Override
    public void show(Activity context, Map<String, Object> extraInfo) {
        // The relay reads the listener and callback fields when each event fires, not when show is
        // called, so either may be set or replaced after show and still receive later events.
        mediationAd.QF(new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.xr() {
            @Override
            public void onAdShowed() {
                if (interactionListener != null) {
                    interactionListener.onAdShowed();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdShowed();
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel errorInfo) {
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(new PAGErrorModel(errorInfo.getErrorCode(), errorInfo.getErrorMessage()));
                }
            }

            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (interactionListener != null) {
                    interactionListener.onAdDismissed();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> revenueInfo) {
                if (InterstitialAdWrapper.this.revenueInfo == null) {
                    InterstitialAdWrapper.this.revenueInfo = new xr_2(mediationAd, "Interstitial");
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(InterstitialAdWrapper.this.revenueInfo.QF(revenueInfo));
                }
            }
        });
        // Display starts only after the relay is set, so events raised during display already have
        // somewhere to go.
        mediationAd.QF(context, extraInfo);
    }

    public void load(String slotId, String adm) {
        this.slotId = slotId;
        loadAd(slotId, adm);
    }

    public InterstitialAdWrapper(PAGInterstitialRequest request, PAGInterstitialAdLoadListener loadListener) {
        this.request = request;
        // The request is handed to a shared component at construction. The context used later to
        // build the mediated ad comes from a shared provider, not from the caller.
        com.bytedance.sdk.openadsdk.mediation.WKc.xr_2.fOp().QF(request);
        this.context = com.bytedance.sdk.openadsdk.mediation.WKc.QF_2.QF();
        this.loadListener = loadListener;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> extraInfo = getMediaExtraInfo();
        if (extraInfo != null) {
            return extraInfo.get(key);
        }
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (mediationAd != null) {
            return mediationAd.TA();
        }
        return null;
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        if (revenueInfo == null) {
            revenueInfo = new xr_2(mediationAd, "Interstitial");
        }
        return revenueInfo;
    }

    @Override
    public boolean isReady() {
        // True only once load has created the ad and that ad itself reports ready.
        return mediationAd != null && mediationAd.fOp();
    }

    @Override
    public void win(Double price) {

    }

    @Override
    public void loss(Double price, String lossReason, String winData) {

    }

    @Override
    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback interstitialAdInteractionCallback) {
        // Stored and read at event time; null is allowed, since every relay event checks it first.
        this.interactionCallback = interstitialAdInteractionCallback;
    }

    @Override
    public void setAdInteractionListener(PAGInterstitialAdInteractionListener interstitialAdInteractionListener) {
        this.interactionListener = interstitialAdInteractionListener;
    }
}
