/*
 * Adapts a mediation-layer rewarded ad to the public PAGRewardedAd API. The constructor stores the
 * request and load listener and takes its context from a shared provider. load builds the mediated
 * ad and reports the outcome to the load listener. show installs a relay that passes display,
 * click, dismissal, reward and revenue events to the interaction listener and the interaction
 * callback, then starts display. load must come before show, which uses the ad made there; the
 * getters and isReady return null or false until then.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.bytedance.sdk.openadsdk.mediation.xr.QF_2;
import com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.uf;
import com.bytedance.sdk.openadsdk.mediation.xr_2;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper extends PAGRewardedAd {

    private static final String TAG = "TA";

    private Context context;
    private final PAGRewardedRequest rewardedRequest;
    private PAGRewardedAdLoadListener loadListener;
    private String slotId;

    private PAGRewardedAdInteractionListener interactionListener;
    private PAGRewardedAdInteractionCallback interactionCallback;
    /**
     * Replaced on every load, so show, isReady and the extra-info getters always act on the latest
     * load.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.QF mediationAd;
    /**
     * Created on first use by getPAGRevenueInfo or the revenue event and shared afterwards, bound
     * to the ad current at that moment.
     */
    private xr_2 revenueInfo;

    @Override
    public void show(Activity context) {
        // Delegates with null extra info, so both overloads share one path.
        show(context, null);
    }

    private void loadAd(String slotId, String adm) {
        mediationAd = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.QF(context, slotId);
        Map<String, String> map = new HashMap<>();
        String scenario = "";
        // Every entry is copied as String.valueOf text, so null values become "null". A missing
        // "scenario" key sets scenario to null, and a non-String value under that key makes the
        // cast throw.
        Map<String, Object> slotInfo = rewardedRequest.getExtraInfo();
        if (slotInfo != null) {
            scenario = (String) slotInfo.get("scenario");
            for(Map.Entry<String , Object> entry: slotInfo.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        // The request carries the copied map, the network-extras bundle under publisher_bundle,
        // adm, the mute status and the scenario. The remaining flag and number settings are fixed
        // values.
        uf requestInfo = new uf.QF().QF(true).QF( 0f).QF(map)
                .xr(false).sy(true).QF("publisher_bundle", rewardedRequest.getNetworkExtrasBundle())
                .sy(adm).sy(rewardedRequest.getMuteStatus()).WKc(scenario).QF();
        // A failure passes the error's two fields on as code and message, and a success hands over
        // this wrapper. The load listener is used without a null check.
        mediationAd.QF(requestInfo, new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.sy() {
            @Override
            public void QF(QF_2 errorInfo) {
                loadListener.onError(errorInfo.QF, errorInfo.xr);
            }

            @Override
            public void QF() {
                loadListener.onAdLoaded(RewardedAdWrapper.this);
            }
        });
    }

    @Override
    public void show(Activity activity, Map<String, Object> extraInfo) {
        // The relay reads both interaction fields when each event fires, so they may be set after
        // show and still receive later events.
        mediationAd.QF(new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.xr() {
            @Override
            public void onAdShowed() {
                if (interactionListener != null) {
                    interactionListener.onAdShowed();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdShowed();
                }
            }

            // Show failures go only to the callback, rewrapped as a PAGErrorModel.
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
            public void onUserEarnedReward(PAGMRewardItem rewardItem) {
                if (interactionListener != null) {
                    interactionListener.onUserEarnedReward(new PAGRewardItem(rewardItem.getRewardAmount(), rewardItem.getRewardName()));
                }
                if (interactionCallback != null) {
                    interactionCallback.onUserEarnedReward(new PAGRewardItem(rewardItem.getRewardAmount(), rewardItem.getRewardName()));
                }
            }

            @Override
            public void onUserEarnedRewardFail(PAGMErrorModel errorInfo) {
                if (interactionListener != null) {
                    interactionListener.onUserEarnedRewardFail(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                }
                if (interactionCallback != null) {
                    interactionCallback.onUserEarnedRewardFail(new PAGErrorModel(errorInfo.getErrorCode(), errorInfo.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> revenueInfo) {
                if (RewardedAdWrapper.this.revenueInfo == null) {
                    RewardedAdWrapper.this.revenueInfo = new xr_2(mediationAd, "Rewarded");
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(RewardedAdWrapper.this.revenueInfo.QF(revenueInfo));
                }
            }
        });
        // Display starts after the relay is set; extraInfo may be null when called from
        // show(Activity).
        mediationAd.QF(activity, extraInfo);
    }

    public void load(String slotId, String adm) {
        this.slotId = slotId;
        loadAd(slotId, adm);
    }

    public RewardedAdWrapper(PAGRewardedRequest rewardedRequest, PAGRewardedAdLoadListener loadListener) {
        this.rewardedRequest = rewardedRequest;
        // The request goes to a shared component, and the context comes from a shared provider
        // rather than from the caller.
        com.bytedance.sdk.openadsdk.mediation.WKc.xr_2.fOp().QF(rewardedRequest);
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
            revenueInfo = new xr_2(mediationAd, "Rewarded");
        }
        return revenueInfo;
    }

    @Override
    public boolean isReady() {
        // True only after load created the ad and that ad reports ready.
        return mediationAd != null && mediationAd.fOp();
    }

    @Override
    public void win(Double price) {

    }

    @Override
    public void loss(Double price, String lossReason, String winData) {

    }

    @Override
    public void setAdInteractionCallback(PAGRewardedAdInteractionCallback rewardingAdInteractionCallback) {
        // Null is allowed, since every relay event checks it before use.
        this.interactionCallback = rewardingAdInteractionCallback;
    }

    @Override
    public void setAdInteractionListener(PAGRewardedAdInteractionListener rewardingAdInteractionListener) {
        this.interactionListener = rewardingAdInteractionListener;
    }
}
