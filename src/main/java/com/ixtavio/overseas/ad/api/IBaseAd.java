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

    String getPkg();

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

    int getActualAdChannel();

    String getTypeCode();

    long getEcpm();

    Map<String, Object> getDebugConfig();

    int getAdType();

    int getPosStyle();

    int getPosType();

    int getStoreType();

    int getAdnSwitch();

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
