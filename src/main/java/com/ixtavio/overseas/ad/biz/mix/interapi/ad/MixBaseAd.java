/*
 * Abstract base for mix ads that wraps one AdData and forwards nearly every getter and setter to
 * it. It holds a single listener, set through registerAdListener, that subclasses such as the
 * banner call on click and exposure. destroy sends the close report once, drops the listener,
 * destroys the data and marks the ad destroyed. Some methods return fixed values instead of
 * reading adData: channel 5, an empty mediation name, and false for reward and same-ad checks.
 * setTraceId and setAsDestroyed do nothing.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.IMixAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

abstract public class MixBaseAd implements IMultipleAd, IMixAd {
    private static final String TAG = "MixBaseAdImpl";

    /**
     * Only destroy sets this flag; setAsDestroyed leaves it unchanged.
     */
    protected boolean mIsDestroy = false;

    protected IAdListener mAdListener = null;


    /**
     * Public and final, but nearly every accessor dereferences it without a check; only getAdType
     * guards against null.
     */
    public final AdData adData;

    @Override
    public AdData getRawAdData() {
        return this.adData;
    }

    public MixBaseAd(AdData adData) {
        this.adData = adData;
    }

    @Override
    public void setAsDestroyed() {
    }

    @Override
    public void destroy() {
        // The close report is sent only while mIsDestroy is false, so repeat calls skip it but
        // still unregister the listener and call adData.destroy again. If any step throws, the
        // later steps are skipped and the flag stays false, so the next destroy sends the report
        // again.
        try {
            if (!mIsDestroy) {
                MixReportUtils.reportClose(AppManager.Companion.getInstance().getContext(), adData);
            }
            unregisterAdListener();
            adData.destroy();
            mIsDestroy = true;
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public String getAdId() {
        return adData.getId();
    }


    public IAdListener getAdListener() {
        return mAdListener;
    }

    @Override
    public String getAdReqId() {
        return adData.getReqId();
    }

    @Override
    public AdRequestType getAdRequestType() {
        // The request type is stored as an int; setAdRequestType stores getValue(), and fromValue
        // turns it back into the enum.
        return AdRequestType.fromValue(adData.getAdRequestType());
    }

    @Override
    public String getAdSource() {
        return adData.getAdSource();
    }

    @Override
    public int getAdType() {
        // Returns the UNKNOWN_TYPE value instead of failing when adData is null.
        if (adData == null) {
            return ChannelPlacement.PosType.UNKNOWN_TYPE.getValue();
        } else {
            return adData.getPosType();
        }
    }

    @Override
    public int getAp() {
        // The explicit int cast narrows whatever numeric type adData returns.
        return (int) adData.getAp();
    }

    @Override
    public String getChainId() {
        return adData.getChainId();
    }

    @Override
    public int getChannel() {
        // Fixed at 5 for every mix ad, whatever the adData holds.
        return 5;
    }

    @Override
    public long getCostTime() {
        return adData.getCostTime();
    }

    @Override
    public String getCustomReqId() {
        // Same value as getMediaReqId, so setMediaReqId changes both.
        return getMediaReqId();
    }

    @Override
    public int getCreative() {
        return adData.getCreative();
    }

    @Override
    public long getEcpm() {
        return adData.getEcpm();
    }

    @Override
    public String getMediaReqId() {
        return adData.getMediaReqId();
    }

    @Override
    public String getMediaTransparency() {
        return adData.getMediaTransparency();
    }

    @Override
    public String getMediationName() {
        return "";
    }

    @Override
    public int getObtainType() {
        return adData.getObtainType();
    }

    @Override
    public String getPlacementId() {
        return adData.getPlacementId();
    }

    @Override
    public String getPosId() {
        return adData.getPosId();
    }

    @Override
    public int getPosStyle() {
        return adData.getPosStyle();
    }

    @Override
    public int getPosType() {
        return adData.getPosType();
    }

    @Override
    public String getRankId() {
        // Returns the placement id, the same value as getPlacementId.
        return adData.getPlacementId();
    }

    @Override
    public Object getRawData() {
        return adData;
    }

    @Override
    public String getReqId() {
        // Reads through getAdReqId to the field that setReqId writes.
        return getAdReqId();
    }

    @Override
    public int getStoreType() {
        return adData.getStoreType();
    }

    @Override
    public String getTemplateId() {
        String id = adData.getTemplateId();
        // A null template id becomes "", so callers never see null here.
        return id == null ? "" : id;
    }

    @Override
    public String getTraceId() {
        return adData.getTraceId();
    }

    @Override
    public boolean isAdEffective() {
        return adData.isAdEffective();
    }

    @Override
    public boolean isAdValid() {
        return adData.isAdValid();
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroy;
    }

    @Override
    public boolean isEarnedReward() {
        return false;
    }

    /**
     * Always false, so this method never reports two ads as the same.
     */
    @Override
    public boolean isSameAdWith(IBaseAd iBaseAd) {
        return false;
    }

    @Override
    public boolean isVideo() {
        return adData.isVideo();
    }

    @Override
    public void registerAdListener(IAdListener iAdListener) {
        // A null argument is ignored and keeps the current listener; only unregisterAdListener
        // clears it.
        if (null != iAdListener) {
            AdLogUtils.d(TAG, "registerAdListener...");
            mAdListener = iAdListener;
        }
    }

    @Override
    public void setAdRequestType(AdRequestType adRequestType) {
        adData.setAdRequestType(adRequestType.getValue());
    }

    @Override
    public void setMediaReqId(String s) {
        adData.setMediaReqId(s);
    }

    @Override
    public void setMediaTransparency(String s) {
        adData.setMediaTransparency(s);
    }

    @Override
    public void setObtainType(AdObtainType obtainType) {
        // Stores the enum's int value, which getObtainType returns as is.
        adData.setObtainType(obtainType.getValue());
    }

    @Override
    public void setReqId(String reqId) {
        adData.setReqId(reqId);
    }

    /**
     * Empty, so getTraceId keeps returning adData's own trace id.
     */
    @Override
    public void setTraceId(String traceId) {
    }

    @Override
    public void unregisterAdListener() {
        AdLogUtils.d(TAG, "unregisterAdListener...");
        mAdListener = null;
    }


    @Override
    public String toString() {
        // Prints only adData's short summary; MixBannerAd appends this text to its own.
        return "MixBaseAdImpl{ adData=" + adData.simpleInfoToString() + "\n }";
    }
}
