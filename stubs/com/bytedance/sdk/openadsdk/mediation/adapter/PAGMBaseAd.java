// Stand-in for the Pangle SDK: base of an adapter's ads.
package com.bytedance.sdk.openadsdk.mediation.adapter;

import java.util.HashMap;
import java.util.Map;

public abstract class PAGMBaseAd {
    private String subAdnName;
    private double clientBiddingCpm;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    public String getSubAdnName() {
        return subAdnName;
    }

    public void setSubAdnName(String subAdnName) {
        this.subAdnName = subAdnName;
    }

    public double getClientBiddingCpm() {
        return clientBiddingCpm;
    }

    public void setClientBiddingCpm(double clientBiddingCpm) {
        this.clientBiddingCpm = clientBiddingCpm;
    }

    public String getReqId() {
        return null;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public AdIsReadyStatus isReadyStatus() {
        return AdIsReadyStatus.AD_IS_READY;
    }

    public enum AdIsReadyStatus { AD_IS_READY, AD_IS_NOT_READY }
}
