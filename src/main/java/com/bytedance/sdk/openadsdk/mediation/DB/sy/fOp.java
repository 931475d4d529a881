/*
 * Wraps a mediated rewarded ad behind the PAGRewardedAd API. The load method builds the request
 * state (TA_3), a loader (QF_4) and a reward verification helper (fOp_3), then reports success or
 * error to the load listener through a posted Runnable. show takes an ad item from QF_4 and
 * installs an adapter callback. That callback relays show, click, revenue, dismiss and reward
 * events to both the interaction listener (xr_3) and the callback (sy), and records tracking; then
 * show calls the adapter's showAd. Three AtomicBooleans keep one-shot rules: one show per
 * instance, and first impression and first click tracked apart from repeats.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.sy;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.DB.TA.xr_2;
import com.bytedance.sdk.openadsdk.mediation.DB.uf.XlZ;
import com.bytedance.sdk.openadsdk.mediation.DB.uf.dio;
import com.bytedance.sdk.openadsdk.mediation.WKc.fOp.MLX;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.bytedance.sdk.openadsdk.mediation.xr.QF_2;
import com.bytedance.sdk.openadsdk.mediation.xr.WKc.KNe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class fOp extends PAGRewardedAd {
    // set once show() has been called, so a second call is rejected
    private final AtomicBoolean Ld = new AtomicBoolean(false);
    /**
     * Flipped by the first onAdShowed; any later onAdShowed only records a tracking call with
     * true, without rerunning verification or notifying listeners.
     */
    final AtomicBoolean uf = new AtomicBoolean(false);
    /**
     * Flipped by the first onAdClicked, so the click tracking call gets false for the first click
     * and true for each later one.
     */
    final AtomicBoolean KNe = new AtomicBoolean(false);
    /**
     * Built in load from the request, the placement id and the constant 7; passed to every
     * tracking call, and its TA() value is handed to MLX.
     */
    XlZ TA_3;
    /**
     * Built in load from TA_3.fG(); when its QF() returns true, reward outcomes arrive through its
     * result handler instead of from the adapter's reward item.
     */
    com.bytedance.sdk.openadsdk.mediation.DB.QF.xr.xr fOp_3;
    PAGRewardedAdInteractionCallback sy;
    PAGRewardedAdInteractionListener xr_3;
    com.bytedance.sdk.openadsdk.mediation.DB.QF.sy.QF QF_4;
    /**
     * Created lazily from QF_4 with the label "Rewarded" by whichever of show, onAdReturnRevenue
     * or getPAGRevenueInfo runs first, so all three share one instance.
     */
    dio WKc;

    @Override
    public boolean isReady() {
        // QF_4 is assigned only inside load's queued task, so this needs a load whose task has
        // run; before that QF_4 is null.
        return this.QF_4.sy();
    }

    @Override
    public void show(Activity activity) {
        // The null map reaches adItem.QF and the adapter's showAd as is.
        this.show(activity, (Map<String, Object>) null);
    }

    @Override
    public void show(final Activity activity, final Map<String, Object> customMap) {
        // compareAndSet lets exactly one call through, even across threads; each later call
        // records error 41008 and reports a show failure to sy only, while xr_3 hears nothing.
        if (!this.Ld.compareAndSet(false, true)) {
            com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.sy(this.TA_3);
            com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.QF((List) null, this.TA_3, new QF_2(41008, "Please do not call ad display repeatedly"));
            if (this.sy != null) {
                this.sy.onAdShowFailed(new PAGErrorModel(41008, "Please do not call ad display repeatedly"));
                return;
            }
            return;
        }
        // Ld is already set here, so after a 40052 failure for a missing item, a second show is
        // rejected as a repeat rather than retried.
        final com.bytedance.sdk.openadsdk.mediation.DB.uf.sy adItem = this.QF_4.WKc();
        if (adItem == null) {
            if (this.sy != null) {
                this.sy.onAdShowFailed(new PAGErrorModel(40052, QF_2.QF(40052)));
                return;
            }
            return;
        }
        final PAGMBaseAd baseAd = adItem.Ld();
        // instanceof is false for null too, so a missing adapter ad is also reported as 41009.
        if (!(baseAd instanceof PAGMRewardAd)) {
            com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.QF((List) null, this.TA_3, new QF_2(41009, "advertising failed, wrong ad type"));
            if (this.sy != null) {
                this.sy.onAdShowFailed(new PAGErrorModel(41009, "advertising failed, wrong ad type"));
                return;
            }
            return;
        }
        // These calls run before the callback is installed and before showAd, so they take effect
        // even when showAd later throws.
        adItem.QF(customMap);
        com.bytedance.sdk.openadsdk.mediation.DB.WKc.QF.QF().sy(adItem);
        com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.QF(adItem, this.TA_3, false);
        PAGMRewardAd ad = (PAGMRewardAd) baseAd;
        // Assigned before showAd, so events the adapter raises during showAd itself already find
        // this callback.
        ad.pagmRewardAdCallback = new PAGMRewardAdCallback() {
            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onAdShowed() {
                adItem.sy(true);
                // Only the first impression runs verification, the MLX calls and listener
                // notifications; an adapter reporting two impressions yields one onAdShowed per
                // listener plus a second tracking call with true.
                if (fOp.this.uf.compareAndSet(false, true)) {
                    com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.xr(adItem, fOp.this.TA_3, false);
                    MLX.QF().xr(fOp.this.TA_3.TA());
                    MLX.QF().Ld(fOp.this.TA_3.TA());
                    if (fOp.this.fOp_3.QF()) {
                        // The result handler is registered before verification starts with TA_3
                        // and adItem, so a result produced at once still has a receiver.
                        fOp.this.fOp_3.QF(new com.bytedance.sdk.openadsdk.mediation.DB.QF.xr.xr.xr_2() {
                            @Override // com.bytedance.sdk.openadsdk.mediation.DB.QF.xr.xr.xr_2
                            public void QF(final com.bytedance.sdk.openadsdk.mediation.xr.sy.QF rewardResult) {
                                // Inside the Runnable, listeners are told the outcome first and
                                // the tracking record with reason and error is written second.
                                com.bytedance.sdk.openadsdk.mediation.DB.KNe.QF.QF(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        fOp.this.QF(rewardResult);
                                        fOp.this.QF(rewardResult, adItem);
                                    }
                                });
                            }
                        });
                        fOp.this.fOp_3.QF(fOp.this.TA_3, adItem);
                    }
                    com.bytedance.sdk.openadsdk.mediation.DB.WKc.QF.QF().xr(adItem);
                    if (fOp.this.xr_3 != null) {
                        fOp.this.xr_3.onAdShowed();
                    }
                    if (fOp.this.sy != null) {
                        fOp.this.sy.onAdShowed();
                    }
                } else {
                    com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.xr(adItem, fOp.this.TA_3, true);
                }
            }

            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onAdShowFailed(PAGMErrorModel errorModel) {
                // Only sy hears adapter show failures; xr_3 is not notified on this path.
                if (fOp.this.sy != null) {
                    fOp.this.sy.onAdShowFailed(new PAGErrorModel(errorModel.getErrorCode(), errorModel.getErrorMessage()));
                }
            }

            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onAdReturnRevenue(HashMap<String, String> dataMap) {
                // Repeated revenue events update the same instance, and sy receives getShowEcpm()
                // after each update.
                if (fOp.this.WKc == null) {
                    fOp.this.WKc = new dio(fOp.this.QF_4, "Rewarded");
                }
                fOp.this.WKc.QF(dataMap);
                if (fOp.this.sy != null) {
                    fOp.this.sy.onAdReturnRevenue(fOp.this.WKc.getShowEcpm());
                }
            }

            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onAdDismissed() {
                if (fOp.this.xr_3 != null) {
                    fOp.this.xr_3.onAdDismissed();
                }
                if (fOp.this.sy != null) {
                    fOp.this.sy.onAdDismissed();
                }
                // Both listeners hear the dismissal before fOp_3.sy() and the item hand-off run.
                fOp.this.fOp_3.sy();
                com.bytedance.sdk.openadsdk.mediation.DB.WKc.xr.QF().xr(adItem);
            }

            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onUserEarnedReward(PAGMRewardItem pagmRewardItem) {
                // with reward verification enabled the verifier reports the result instead
                if (fOp.this.fOp_3.QF()) {
                    // The adapter's reward item is dropped; amount and name come instead from the
                    // verifier's result, delivered to QF(reward).
                    fOp.this.fOp_3.xr();
                    return;
                }
                if (fOp.this.xr_3 != null) {
                    fOp.this.xr_3.onUserEarnedReward(new PAGRewardItem(pagmRewardItem.getRewardAmount(), pagmRewardItem.getRewardName()));
                }
                if (fOp.this.sy != null) {
                    fOp.this.sy.onUserEarnedReward(new PAGRewardItem(pagmRewardItem.getRewardAmount(), pagmRewardItem.getRewardName()));
                }
                // A null reward makes the tracking record reason 0, error code 0 and an empty
                // message.
                fOp.this.QF(null, adItem);
            }

            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onUserEarnedRewardFail(PAGMErrorModel errorModel) {
                // Unlike onUserEarnedReward, this path does not check fOp_3, so adapter reward
                // failures reach both listeners whether or not verification is on.
                if (fOp.this.xr_3 != null) {
                    fOp.this.xr_3.onUserEarnedRewardFail(errorModel.getErrorCode(), errorModel.getErrorMessage());
                }
                if (fOp.this.sy != null) {
                    fOp.this.sy.onUserEarnedRewardFail(new PAGErrorModel(errorModel.getErrorCode(), errorModel.getErrorMessage()));
                }
            }

            @Override // com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback
            public void onAdClicked() {
                // The first click records false and every later click records true, while
                // listeners are notified on every click.
                if (fOp.this.KNe.compareAndSet(false, true)) {
                    com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.sy(adItem, fOp.this.TA_3, false);
                } else {
                    com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.sy(adItem, fOp.this.TA_3, true);
                }
                if (fOp.this.xr_3 != null) {
                    fOp.this.xr_3.onAdClicked();
                }
                if (fOp.this.sy != null) {
                    fOp.this.sy.onAdClicked();
                }
            }
        };
        if (this.WKc == null) {
            this.WKc = new dio(this.QF_4, "Rewarded");
        }
        this.WKc.QF(adItem);
        // Called once here and again in the first onAdShowed, with the same TA_3.TA() value.
        MLX.QF().xr(this.TA_3.TA());
        // A throw from the adapter is reported to tracking and to sy as a show failure, and the
        // step after the try still runs.
        try {
            ad.showAd(activity, customMap);
        } catch (Throwable e) {
            com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.QF(adItem, this.TA_3, new QF_2(41011, QF_2.QF(41011)));
            if (this.sy != null) {
                this.sy.onAdShowFailed(new PAGErrorModel(41011, QF_2.QF(41011)));
            }
        }
        com.bytedance.sdk.openadsdk.mediation.DB.WKc.xr.QF().QF(adItem);
    }

    @Override
    public void setAdInteractionCallback(PAGRewardedAdInteractionCallback mAdCallback) {
        this.sy = mAdCallback;
    }

    @Override
    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.xr_3 = listener;
    }

    public void QF(final PAGRewardedRequest rewardAdParam, final String placementId, final PAGRewardedAdLoadListener listener) {
        // The fields are assigned inside this queued task, not in this method itself, so they may
        // still be null when this method returns.
        xr_2.QF().QF(new KNe() {
            @Override // com.bytedance.sdk.openadsdk.mediation.xr.WKc.KNe
            public void QF() {
                // requests from an unsupported region are rejected right away
                if (com.bytedance.sdk.openadsdk.mediation.DB.TA.TA.QF().WKc().MLX()) {
                    com.bytedance.sdk.openadsdk.mediation.DB.KNe.QF.QF(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            if (listener != null) {
                                listener.onError(41007, "Pangle Mediation can't serve ad requests from current region");
                            }
                        }
                    });
                    return;
                }
                // TA_3 is built first because fOp_3 and QF_4 are both constructed from it.
                fOp.this.TA_3 = new XlZ(rewardAdParam, placementId, 7);
                fOp.this.fOp_3 = new com.bytedance.sdk.openadsdk.mediation.DB.QF.xr.xr(fOp.this.TA_3.fG());
                fOp.this.QF_4 = new com.bytedance.sdk.openadsdk.mediation.DB.QF.sy.QF(new com.bytedance.sdk.openadsdk.mediation.DB.QF.QF.KNe(), fOp.this.TA_3);
                // The overload taking QF_2 forwards its QF code and xr message to onError; the
                // no-argument one passes this ad to onAdLoaded; both do nothing when listener is
                // null.
                fOp.this.QF_4.QF(new com.bytedance.sdk.openadsdk.mediation.DB.QF.sy.QF.QF_2() {
                    @Override // com.bytedance.sdk.openadsdk.mediation.DB.QF.sy.QF.QF_2
                    public void QF(final QF_2 error) {
                        if (listener != null) {
                            com.bytedance.sdk.openadsdk.mediation.DB.KNe.QF.QF(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    listener.onError(error.QF, error.xr);
                                }
                            });
                        }
                    }

                    @Override // com.bytedance.sdk.openadsdk.mediation.DB.QF.sy.QF.QF_2
                    public void QF() {
                        if (listener != null) {
                            com.bytedance.sdk.openadsdk.mediation.DB.KNe.QF.QF(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    listener.onAdLoaded(fOp.this);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        // Before load assigns QF_4, the new dio is built with a null QF_4.
        if (this.WKc == null) {
            this.WKc = new dio(this.QF_4, "Rewarded");
        }
        return this.WKc;
    }

    @Override
    public void win(Double bidPrice) {
    }

    @Override
    public void loss(Double bidPrice, String lossRank, String adnName) {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null until load has assigned QF_4.
        if (this.QF_4 != null) {
            return this.QF_4.xr();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(String key) {
        // Null before load, and null for any key absent from the map.
        Map<String, Object> extraInfo = getMediaExtraInfo();
        if (extraInfo != null) {
            return extraInfo.get(key);
        }
        return null;
    }

    /**
     * Called from the verifier path only, after listeners could not get the reward from the
     * adapter; both listeners get the same amount and name, the amount narrowed with an int cast.
     */
    final void QF(com.bytedance.sdk.openadsdk.mediation.xr.sy.QF reward) {
        if (reward.QF()) {
            if (this.xr_3 != null) {
                this.xr_3.onUserEarnedReward(new PAGRewardItem((int) reward.xr(), reward.sy()));
            }
            if (this.sy != null) {
                this.sy.onUserEarnedReward(new PAGRewardItem((int) reward.xr(), reward.sy()));
                return;
            }
            return;
        }
        Map<String, Object> extra = reward.WKc();
        // These defaults survive any parse failure: with no "errorCode" entry, String.valueOf
        // gives "null", parseInt throws, the catch swallows it, and since errmsg is set after the
        // parse, listeners get code 0 and an empty message.
        int errcode = 0;
        String errmsg = "";
        if (extra != null) {
            try {
                // An Integer 5 or a String "5" both become 5 here, since the value is parsed from
                // its string form.
                errcode = Integer.parseInt(String.valueOf(extra.get("errorCode")));
                errmsg = String.valueOf(extra.get("errorMsg"));
            } catch (Exception e) {
            }
        }
        if (this.xr_3 != null) {
            this.xr_3.onUserEarnedRewardFail(errcode, errmsg);
        }
        if (this.sy != null) {
            this.sy.onUserEarnedRewardFail(new PAGErrorModel(errcode, errmsg));
        }
    }

    /**
     * Records the reward outcome for adItem; a null reward or null extra map leaves reason 0,
     * error code 0 and message "".
     */
    final void QF(com.bytedance.sdk.openadsdk.mediation.xr.sy.QF reward, com.bytedance.sdk.openadsdk.mediation.DB.uf.sy adItem) {
        String errmsg = "";
        int reason = 0;
        int errcode = 0;
        if (reward != null) {
            Map<String, Object> extra = reward.WKc();
            if (extra != null) {
                // Values must already be Integer objects here; unlike the other QF, no try
                // surrounds these casts, and errorMsg may stay null.
                Integer value = (Integer) extra.get("reason");
                int reason2 = value != null ? value.intValue() : 0;
                Integer value2 = (Integer) extra.get("errorCode");
                int errcode2 = value2 != null ? value2.intValue() : 0;
                errmsg = (String) extra.get("errorMsg");
                reason = reason2;
                errcode = errcode2;
            }
        }
        // reason and errcode default to 0 when their keys are missing, e.g. an extra map holding
        // only errorMsg "x" records reason 0 and QF_2(0, "x").
        com.bytedance.sdk.openadsdk.mediation.DB.Ld.QF.QF(adItem, this.TA_3, reason, new QF_2(errcode, errmsg));
    }
}
