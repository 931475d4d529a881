/*
 * Holds the base state and defaults of one loaded third-party ad behind IMultipleAd. The position
 * type and style are fixed at construction, while the raw SDK object, ids, timing and listener are
 * set by the loader through setters. Most id getters turn null into an empty string, but the
 * placement and rank ids throw instead. getCreative maps type and style to a creative code, which
 * getAdType also returns. destroy reports the close, marks the ad destroyed, and drops the
 * listener and raw object.
 */
package com.ixtavio.overseas.ad.third.interapi;

import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

public abstract class BaseMultipleAd implements IMultipleAd {
    private final int posType;
    private final int posStyle;
    protected Object rawData;
    /**
     * Set by destroy and setAsDestroyed and never cleared again, so an ad stays destroyed for
     * good.
     */
    private boolean destroyed = false;

    /**
     * These ids start empty rather than null; getRankId falls back to placementId while rankId is
     * empty.
     */
    protected String posId = "";
    protected String placementId = "";
    protected String rankId = "";

    protected String chainId = "";
    protected String reqId = "";
    /**
     * Starts as IAdListener.NONE but unregisterAdListener sets it to null, so readers should go
     * through getAdListener, which maps null back to NONE.
     */
    private IAdListener adListener;
    protected AdRequestType adRequestType;
    protected int ap = 0;
    protected long costTime = 0L;

    protected String mediaReqId = "";
    protected String traceId = null;

    protected long startTime = 0L;
    protected String mediaTransparency = null;
    protected String mediationName = null;

    public BaseMultipleAd(int posType, int posStyle, Object rawData) {
        this.posType = posType;
        this.posStyle = posStyle;
        this.rawData = rawData;
        adListener = IAdListener.NONE;
        adRequestType = AdRequestType.UNKNOW;
    }

    public BaseMultipleAd(int posType, int posStyle) {
        this(posType, posStyle, null);
    }

    protected void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * getPosStyle reads through this hook, so a subclass that overrides it changes the style that
     * getCreative and toString see.
     */
    protected int posStyleValue() {
        return this.posStyle;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    protected int posTypeValue() {
        return this.posType;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    /**
     * Keeps the first non-empty chain id. Once chainId is non-empty later calls change nothing,
     * while an empty or null chainId can still be replaced.
     */
    public void setChainIdIfAbsent(String chainId) {
        if (TextUtils.isEmpty(this.chainId)) {
            this.chainId = chainId;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setAp(int ap) {
        this.ap = ap;
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public IAdListener getAdListener() {
        return adListener != null ? adListener : IAdListener.NONE;
    }

    protected Object rawObject() {
        return rawData;
    }

    @Override
    public void destroy() {
        // The close is reported first, while the ad is not yet marked destroyed and still holds
        // its listener and raw data.
        EventReportUtils.reportClose(this);
        destroyed = true;
        unregisterAdListener();
        setRawData(null);
    }

    @Override
    public String getAdReqId() {
        // The request id is made lazily: the first call with no id stores a fresh UUID, so later
        // calls and getReqId return that same id until setReqId replaces it.
        if (TextUtils.isEmpty(this.reqId)) {
            this.reqId = AdCmnUtils.INSTANCE.getUUID();
        }
        // If no UUID was stored, an empty string is returned and the next call tries again.
        return this.reqId != null ? this.reqId : "";
    }

    @Override
    public AdRequestType getAdRequestType() {
        return this.adRequestType;
    }

    @Override
    public int getAdType() {
        // The ad type is the creative code.
        return getCreative();
    }

    @Override
    public int getAp() {
        return ap;
    }

    @Override
    public String getChainId() {
        return this.chainId != null ? this.chainId : "";
    }

    @Override
    public long getCostTime() {
        return costTime;
    }

    @Override
    public int getCreative() {
        // Native and banner positions map by style; for example HORIZONTAL_LARGE gives 5 and an
        // unlisted style gives 0. Other position types map by type alone, so REWARDED gives 10
        // whatever the style, and an unlisted type gives 0.
        int type = getPosType();
        if (type == ChannelPlacement.PosType.NATIVE.getValue() || type == ChannelPlacement.PosType.BANNER.getValue()) {
            int style = getPosStyle();
            if (style == ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL.getValue()) {
                return 1;
            } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE.getValue()) {
                return 2;
            } else if (style == ChannelPlacement.PosStyle.ICON.getValue()) {
                return 8;
            } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_SMALL.getValue()) {
                return 3;
            } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE.getValue()) {
                return 4;
            } else if (style == ChannelPlacement.PosStyle.HORIZONTAL_LARGE.getValue()) {
                return 5;
            } else if (style == ChannelPlacement.PosStyle.VERTICAL_LARGE_2.getValue()) {
                return 12;
            }
            return 0;
        } else if (type == ChannelPlacement.PosType.INTERSTITIAL.getValue()) {
            return 13;
        } else if (type == ChannelPlacement.PosType.REWARDED.getValue()) {
            return 10;
        } else if (type == ChannelPlacement.PosType.APP_OPEN.getValue()) {
            return 17;
        } else if (type == ChannelPlacement.PosType.FLOATER.getValue()) {
            return 16;
        }
        return 0;
    }

    @Override
    public String getCustomReqId() {
        // The custom request id is the media request id, with no separate field.
        return getMediaReqId();
    }

    @Override
    public long getEcpm() {
        // No eCPM is known at this level, so the base answers 0.
        return 0L;
    }

    @Override
    public String getMediaReqId() {
        return this.mediaReqId;
    }

    @Override
    public String getMediaTransparency() {
        return mediaTransparency != null ? mediaTransparency : "";
    }

    @Override
    public String getMediationName() {
        return mediationName != null ? mediationName : "";
    }

    @Override
    public int getObtainType() {
        return AdObtainType.AD_OBTAIN_TYPE_NET.getValue();
    }

    @Override
    public String getPlacementId() {
        // Unlike the other id getters, a null placement id throws NullPointerException instead of
        // giving an empty string. The field starts empty, so only an explicit setPlacementId(null)
        // leads here.
        if (this.placementId == null) {
            throw new NullPointerException();
        }
        return this.placementId;
    }

    @Override
    public String getPosId() {
        return this.posId != null ? this.posId : "";
    }

    @Override
    public int getPosStyle() {
        return posStyleValue();
    }

    @Override
    public int getPosType() {
        return posTypeValue();
    }

    @Override
    public String getRankId() {
        // An empty or null rankId falls back to placementId; for example, rankId "" with
        // placementId "p1" gives "p1". It throws only when the chosen value is null.
        String id = TextUtils.isEmpty(this.rankId) ? this.placementId : this.rankId;
        if (id == null) {
            throw new NullPointerException();
        }
        return id;
    }

    @Override
    public Object getRawData() {
        return rawObject();
    }

    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public int getStoreType() {
        return 2;
    }

    @Override
    public String getTemplateId() {
        return "";
    }

    @Override
    public String getTraceId() {
        return this.traceId != null ? this.traceId : "";
    }

    @Override
    public boolean isAdEffective() {
        // The base treats every ad as effective.
        return true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isSameAdWith(IBaseAd ad) {
        // No ad counts as the same as another at this level, not even itself.
        return false;
    }

    @Override
    public void registerAdListener(IAdListener listener) {
        // A null listener is ignored and the current one kept; unregisterAdListener is the way to
        // clear it.
        if (listener != null) {
            this.adListener = listener;
        }
    }

    @Override
    public void setAdRequestType(AdRequestType type) {
        // A null argument is stored as UNKNOW, so this setter never leaves the type null.
        this.adRequestType = type != null ? type : AdRequestType.UNKNOW;
    }

    @Override
    public void setAsDestroyed() {
        // Marks the ad destroyed without reporting a close or releasing the listener and raw data,
        // unlike destroy.
        destroyed = true;
    }

    @Override
    public void setMediaReqId(String mediaReqId) {
        this.mediaReqId = mediaReqId;
    }

    @Override
    public void setMediaTransparency(String mediaTransparency) {
        this.mediaTransparency = mediaTransparency;
    }

    @Override
    public void setObtainType(AdObtainType obtainType) {
        // Obtain type is always reported as network, see getObtainType()
    }

    @Override
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // Reads placementId, reqId, mediaReqId, chainId and mediationName directly, so printing
        // neither generates a request id nor throws on a null placement id.
        return "\nposId:" + getPosId()
            + "\nplacementId:" + placementId
            + "\nChannel:" + Channel.fromValue(getChannel())
            + "\nposType" + ChannelPlacement.PosType.fromValue(getPosType())
            + "\nposStyle:" + ChannelPlacement.PosStyle.fromValue(getPosStyle())
            + "\nreqId:" + this.reqId
            + "\nmediaReqId:" + this.mediaReqId
            + "\nchainId:" + this.chainId
            + "\nap:" + getAp()
            + "\nmediation:" + this.mediationName
            + "\nadRequestType:" + getAdRequestType()
            + "\nobtainType:" + getObtainType()
            + "\ncostTime:" + costTime;
    }

    @Override
    public void unregisterAdListener() {
        // Stores null rather than NONE; getAdListener maps it back to NONE.
        adListener = null;
    }
}
