package com.ixtavio.overseas.ad.api;

/**
 * Why a load failed, with the ids of the request it belongs to.
 */
public interface IErrorResult {
    int getErrCode();

    String getErrMsg();

    String getPosId();

    String getPlacementId();

    AdRequestType getAdRequestType();

    @Deprecated
    String getCustomReqId();

    String getMediaReqId();

    String getAdReqId();

    @Deprecated
    String getReqId();

    @Deprecated
    int getCreative();

    int getChannel();

    String getChainId();

    long getCostTime();

    void setMediaReqId(String mediaReqId);

    void setReqId(String reqId);
}
