/*
 * Request parameters with getters only. The constructor is private, so instances come from
 * Builder, which writes into one ReqNativeAdParams it owns and returns that same object from
 * build. A new instance draws a random UUID as reqId and starts recordId from it; other fields
 * begin at the defaults in their declarations. newBuilderWithReqId copies every other field into a
 * fresh builder, so a follow-up request keeps the first one's recordId, chain and trace ids but
 * gets its own reqId. getMediaTransparencyString passes this object to MediaTransparencyUtil.
 */
package com.ixtavio.overseas.ad.entry.nv.api.params;

import com.ixtavio.overseas.ad.api.AdCallbackThreadType;
import com.ixtavio.overseas.ad.api.AdRequestType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What one ad request asks for: the position, how many ads, the request type, a timeout (0: the
 * strategy's), the thread the listener is called on, and the ids that tie its events together.
 * Each built instance gets its own reqId.
 */
public class ReqNativeAdParams {
    private String posId = "";
    /**
     * Set only by the constructor; neither the Builder nor the copy touches it, so it is distinct
     * per instance.
     */
    private String reqId;
    private String mediaReqId = "";
    private String chainId;
    /**
     * Builder has no setter for traceId, enterId, pageInfo, posStyle, extra, needReportNotice,
     * useTemplate, adContainerWidth or bannerAspectRatioWidth; they keep their declared defaults
     * unless copied by newBuilderWithReqId.
     */
    private String traceId;
    /**
     * Starts equal to reqId, and copies overwrite it with the source's value: a source with reqId
     * A and recordId A gives a copy with reqId B and recordId A.
     */
    private String recordId;
    private String enterId;
    private AdRequestType adRequestType = AdRequestType.REQUEST_NORMAL;
    private int adCnt = 1;
    private int minAdCnt = 1;
    private int timeout;
    private AdCallbackThreadType adCallbackThreadOn = AdCallbackThreadType.THREAD_MAIN;
    private Map<String, String> mediaTransparency;
    private PageInfo pageInfo;
    private boolean personalized = true;
    private List<String> testDeviceList;
    private int posStyle;
    private Object extra;
    private boolean needReportNotice;
    private boolean useTemplate;
    private int adContainerWidth = Integer.MAX_VALUE;
    private int bannerAspectRatioWidth;

    private ReqNativeAdParams() {
        reqId = UUID.randomUUID().toString();
        recordId = reqId;
    }

    public String getPosId() {
        return posId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getMediaReqId() {
        return mediaReqId;
    }

    public String getChainId() {
        return chainId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getEnterId() {
        return enterId;
    }

    public AdRequestType getAdRequestType() {
        return adRequestType;
    }

    public int getAdCnt() {
        return adCnt;
    }

    public int getMinAdCnt() {
        return minAdCnt;
    }

    public int getTimeout() {
        return timeout;
    }

    public AdCallbackThreadType getAdCallbackThreadOn() {
        return adCallbackThreadOn;
    }

    public Map<String, String> getMediaTransparency() {
        return mediaTransparency;
    }

    public String getMediaTransparencyString() {
        return MediaTransparencyUtil.getMediaTransparencyString(this);
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public List<String> getTestDeviceList() {
        return testDeviceList;
    }

    public int getPosStyle() {
        return posStyle;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean getNeedReportNotice() {
        return needReportNotice;
    }

    public boolean isUseTemplate() {
        return useTemplate;
    }

    public int getAdContainerWidth() {
        return adContainerWidth;
    }

    public int getBannerAspectRatioWidth() {
        return bannerAspectRatioWidth;
    }

    /**
     * A builder holding a copy of these params; what it builds gets a new reqId.
     */
    public Builder newBuilderWithReqId() {
        // new Builder creates a params object whose constructor already drew a fresh reqId and set
        // recordId to it; the assignments below then replace recordId but leave that reqId.
        Builder builder = new Builder();
        ReqNativeAdParams p = builder.params;
        p.posId = posId;
        p.mediaReqId = mediaReqId;
        p.chainId = chainId;
        p.traceId = traceId;
        p.recordId = recordId;
        p.enterId = enterId;
        p.adRequestType = adRequestType;
        p.adCnt = adCnt;
        p.minAdCnt = minAdCnt;
        p.timeout = timeout;
        p.adCallbackThreadOn = adCallbackThreadOn;
        // The map and the test device list are shared by reference, so changes to them show in
        // both requests.
        p.mediaTransparency = mediaTransparency;
        p.pageInfo = pageInfo;
        p.personalized = personalized;
        p.testDeviceList = testDeviceList;
        p.posStyle = posStyle;
        p.extra = extra;
        p.needReportNotice = needReportNotice;
        p.useTemplate = useTemplate;
        p.adContainerWidth = adContainerWidth;
        p.bannerAspectRatioWidth = bannerAspectRatioWidth;
        return builder;
    }

    @Override
    public String toString() {
        // Prints only the listed fields; traceId, recordId, enterId, pageInfo and the rest are
        // left out.
        return "ReqNativeAdParams{posId='" + posId + "', reqId='" + reqId + "', mediaReqId='" + mediaReqId
                + "', chainId='" + chainId + "', adRequestType=" + adRequestType + ", adCnt=" + adCnt
                + ", minAdCnt=" + minAdCnt + ", timeout=" + timeout + ", adCallbackThreadOn=" + adCallbackThreadOn
                + ", personalized=" + personalized + ", testDeviceList=" + testDeviceList + '}';
    }

    /**
     * Where the ad is shown in the host app; it goes into the media transparency string.
     */
    public static class PageInfo {
        private final String pageId;
        private final String modelId;
        private final String posId;

        public PageInfo(String pageId, String modelId, String posId) {
            this.pageId = pageId;
            this.modelId = modelId;
            this.posId = posId;
        }

        public String getPageId() {
            return pageId;
        }

        public String getModelId() {
            return modelId;
        }

        public String getPosId() {
            return posId;
        }
    }

    public static class Builder {
        /**
         * There is one params object per Builder: build returns it each time, so two build calls
         * give the same instance and setters called after build still change it.
         */
        private final ReqNativeAdParams params = new ReqNativeAdParams();

        public Builder setPosId(String posId) {
            // Null becomes an empty string here and in setMediaReqId, and both defaults are empty,
            // so neither getter returns null.
            params.posId = posId == null ? "" : posId;
            return this;
        }

        public Builder setMediaReqId(String mediaReqId) {
            params.mediaReqId = mediaReqId == null ? "" : mediaReqId;
            return this;
        }

        public Builder setChainId(String chainId) {
            params.chainId = chainId;
            return this;
        }

        public Builder setAdRequestType(AdRequestType adRequestType) {
            // A null type leaves the current one, which is REQUEST_NORMAL unless set earlier.
            if (adRequestType != null) {
                params.adRequestType = adRequestType;
            }
            return this;
        }

        /**
         * At least minAdCnt and at most adCnt ads.
         */
        public Builder setRangeOfAdCount(int minAdCnt, int adCnt) {
            // Both are stored as passed; the defaults are 1 and 1.
            params.minAdCnt = minAdCnt;
            params.adCnt = adCnt;
            return this;
        }

        public Builder setTimeout(int timeout) {
            params.timeout = timeout;
            return this;
        }

        public Builder setPersonalized(boolean personalized) {
            params.personalized = personalized;
            return this;
        }

        public Builder setMediaTransparency(Map<String, String> mediaTransparency) {
            params.mediaTransparency = mediaTransparency;
            return this;
        }

        public Builder setTestDeviceList(List<String> testDeviceList) {
            params.testDeviceList = testDeviceList;
            return this;
        }

        public ReqNativeAdParams build() {
            return params;
        }
    }
}
