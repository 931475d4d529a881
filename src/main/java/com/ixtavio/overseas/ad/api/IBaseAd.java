package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType;

import java.util.Map;

/**
 * Common view of a loaded ad. It exposes read-only identifiers (position, ad, package, chain,
 * trace, placement and several request ids), pricing and classification details such as eCPM,
 * channel, ad type and position style, and checks for validity and reward. It also carries
 * lifecycle operations: registering and unregistering one listener, marking the ad destroyed, and
 * destroying it. Setters let the request type, obtain type, trace and request ids and media
 * transparency be stamped onto the ad after it exists.
 */
public interface IBaseAd {
    String getPosId();

    String getAdId();

    default String getPkg() {
        return "";
    }

    String getChainId();

    String getTraceId();

    String getPlacementId();

    @Deprecated
    String getReqId();
    String getMediaReqId();

    @Deprecated
    String getCustomReqId();
    String getRankId();
    String getAdReqId();

    @Deprecated
    int getCreative();

    String getTemplateId();
    int getObtainType();

    int getChannel();

    /**
     * The channel that really served the ad; the ad's own channel unless a mediation says otherwise.
     */
    default int getActualAdChannel() {
        return getChannel();
    }

    default String getTypeCode() {
        return "";
    }

    long getEcpm();

    default Map<String, Object> getDebugConfig() {
        return null;
    }

    int getAdType();

    int getPosStyle();

    int getPosType();

    int getStoreType();

    default int getAdnSwitch() {
        return 0;
    }

    String getMediationName();

    int getAp();

    long getCostTime();

    boolean isVideo();

    boolean isAdEffective();

    boolean isAdValid();

    void registerAdListener(IAdListener adListener);

    void unregisterAdListener();

    void setAsDestroyed();

    boolean isDestroyed();

    void destroy();

    Object getRawData();

    String getAdSource();

    boolean isSameAdWith(IBaseAd sdkInnerAd);

    void setAdRequestType(AdRequestType type);

    AdRequestType getAdRequestType();

    void setObtainType(AdObtainType type);

    void setTraceId(String traceId);

    void setReqId(String reqId);

    void setMediaReqId(String mediaReqId);
    void setMediaTransparency(String mediaTransparency);
    String getMediaTransparency();
    boolean isEarnedReward();
}
