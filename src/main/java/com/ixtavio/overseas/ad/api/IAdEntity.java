/*
 * Defines the contract for one ad record: getters and setters for identity, request, creative,
 * landing-page, tracking, app and compliance data, plus timing and validity checks. The int
 * constants give code values for tracking, order type, logo display, H5 opening and video caching.
 * The same values repeat in the nested Companion, reached through COMPANION. The interface holds
 * no logic, so implementations decide storage, defaults and how expiry or validity is judged.
 */
package com.ixtavio.overseas.ad.api;

import com.heytap.ad.show.gateway.overseas.AdAbility;
import com.heytap.ad.show.gateway.overseas.AdElement;
import com.heytap.ad.show.gateway.overseas.AdFormat;
import com.heytap.ad.show.gateway.overseas.Item;
import com.ixtavio.overseas.ad.api.entity.AdmData;
import com.ixtavio.overseas.ad.api.entity.MatData;
import com.heytap.ad.show.gateway.overseas.TrackData;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo;

import java.util.List;
import java.util.Map;

public interface IAdEntity {

    /**
     * These interface constants mirror the Companion constants with identical values; changing one
     * set without the other lets the two disagree.
     */
    int H5_OPEN_METHOD_BROWSER = 1;
    int H5_OPEN_METHOD_WEBVIEW = 0;
    int ORDER_TYPE_OPERATION_ORDER = 4;
    int ORDER_TYPE_SALES_ORDER = 1;
    int ORDER_TYPE_SUPPLEMENT_ORDER = 2;
    int ORDER_TYPE_TEST_ORDER = 3;
    /**
     * Tracking codes: exposure begin 1, click 2, exposure end 5, and video start 101, progress
     * 25/50/75 at 102 to 104, end 105; the gap after 5 keeps the video codes in their own range.
     */
    int TRACK_TYPE_CLICK = 2;
    int TRACK_TYPE_EXPOSE_BEGIN = 1;
    int TRACK_TYPE_EXPOSE_END = 5;
    int TRACK_TYPE_VIDEO_END = 105;
    int TRACK_TYPE_VIDEO_PROGRESS_25 = 102;
    int TRACK_TYPE_VIDEO_PROGRESS_50 = 103;
    int TRACK_TYPE_VIDEO_PROGRESS_75 = 104;
    int TRACK_TYPE_VIDEO_START = 101;
    int TYPE_NOT_SHOW_LOGO = 0;
    int TYPE_SHOW_LOGO = 1;
    int VIDEO_LTE_CANOT_CACHE = 0;
    int VIDEO_LTE_CAN_CACHE = 1;
    /**
     * Shared Companion instance; its constants are static, so Companion.TRACK_TYPE_CLICK and
     * IAdEntity.TRACK_TYPE_CLICK both read 2.
     */
    Companion COMPANION = Companion.$$INSTANCE;

    String getId();

    String getTraceId();

    String getAdm();

    String getTransparent();

    String getPkg();

    String getStoreUri();

    AppInfo getAppInfo();

    long getShowFlag();

    long getAp();

    String getAdSource();

    List<AdAbility> getAdAbility();

    long getEcpm();

    String getAdvertiser();

    String getTargetUrl();

    String getPicUrl();

    List<String> getCountryList();

    int getCountDown();


    int getStoreType();

    String getReqId();

    int getAdmSource();

    String getPlacementId();

    void setPlacementId(String placementId);

    /**
     * Paired with setExpireMilliSeconds; the interface does not fix whether this is a duration or
     * an absolute time, so the implementation decides how it is compared with a clock.
     */
    long getExpireMilliSeconds();


    int getCreative();

    int getFilter();

    int getMatSpec();

    int getAppSize();

    String getStyleCode();

    String getSubTitle();

    int getVideoDuration();

    String getVideoUrl();

    int getPicId();


    /**
     * Takes a TRACK_TYPE_ code, e.g. 103 selects the entries for the 50% video progress point.
     */
    List<TrackData> getTrackEventList(int trackType);

    List<String> getEventUrlList(int eventType);

    /**
     * Uses the same trackType codes as getTrackEventList plus an int index, whose meaning and
     * valid range are set by the implementation.
     */
    List<TrackData> getTrackEventListFromItem(int trackType, int index);

    List<Integer> getRewardAction();

    String getTypeCode();

    List<Item> getSubItems();

    String getEdlUrl();

    List<String> getClickUrls();

    List<String> getExposeBeginUrls();

    List<String> getExposeEndUrls();

    List<MatData> getMats();

    MatData getAdLogo();

    boolean isVideo();

    Map<String, String> getExt();

    int getObtainType();

    void destroy();

    int getGlobalSpec();

    String getTitle();

    /**
     * Expired, valid and effective are three separate checks; the interface defines no relation
     * between them, so one result does not imply another.
     */
    boolean isAdExpired();

    boolean isAdValid();

    void setAdmSource(int source);

    /**
     * Begin, end and cost times are set independently, and nothing here derives cost from end
     * minus begin.
     */
    void setBeginTime(long time);

    void setEndTime(long time);

    long getBeginTime();

    long getEndTime();

    boolean isAdEffective();

    void setCostTime(long costTime);

    long getCostTime();

    String getMediaTransparency();

    /**
     * A boxed Integer, unlike the other int getters, so it can carry null; unboxing that into an
     * int throws NullPointerException.
     */
    Integer getAdRequestType();

    void setAdRequestType(Integer adRequestType);

    boolean isDiskCacheAd();

    boolean getOfflineShow();

    String getChannel();

    void setChannel(String channel);

    void setDiskCacheAd(boolean diskCacheAd);

    void setOfflineShow(boolean val);

    boolean isBrandAd();

    void setBrandAd(boolean isBrandAd);

    String getMediaReqId();

    String getBidPlacementId();

    void setBidPlacementId(String bidPlacementId);

    ComplianceInfo getComplianceInfo();

    void setComplianceInfo(ComplianceInfo complianceInfo);

    AdFormat getAdFormat();

    void setAdFormat(AdFormat adFormat);

    int getUiType();

    List<AdElement> getAdElements();

    int getBizType();

    void setBizType(int bizType);

    int getPosType();

    void setPosType(int posType);

    int getPosStyle();

    void setPosStyle(int posStyle);

    void setId(String id);

    void setPosId(String posId);

    void setTraceId(String traceId);

    void setReqId(String reqId);

    void setTitle(String title);

    void setTargetUrl(String targetUrl);

    void setEdlUrl(String edlUrl);

    void setDplUrl(String dplUrl);

    void setOnelinkUrl(String oneLinkUrl);

    void setAdvertiser(String advertiser);

    int getH5Engine();

    void setH5Engine(int webEngine);

    String getAdDesc();

    void setAdDesc(String adDesc);

    String getAdText();

    void setAdText(String adText);

    void setChainId(String chainId);

    String getChainId();

    void setGlobalSpec(int globalSpec);

    String getPosId();

    String getOnelinkUrl();

    String getDplUrl();

    void setMediaTransparency(String mediaTransparency);

    void setEcpm(long ecpm);

    void setMediaReqId(String mediaReqId);

    /**
     * Order type values match the ORDER_TYPE_ constants: 1 sales, 2 supplement, 3 test, 4
     * operation.
     */
    int getOrderType();

    void setOrderType(int orderType);

    String getBtnText();

    void setBtnText(String btnText);

    String getSkipText();

    void setSkipText(String skipText);

    String getTemplateId();

    void setTemplateId(String templateId);

    void setAdm(String adm);

    void setCreative(int creative);

    void setStyleCode(String styleCode);

    /**
     * Pairs with the H5_OPEN_METHOD_ constants: 0 for WebView, 1 for the browser.
     */
    int getH5OpenMethod();

    void setH5OpenMethod(int openMethod);

    void setAppSize(int appSize);

    void setFilter(int filter);

    void setClickUrls(List<String> clickUrls);

    void setSubTitle(String subTitle);

    void setVideoDuration(int videoDuration);

    void setPicId(int picId);

    void setPicUrl(String picUrl);

    void setSubItems(List<Item> subItems);

    void setStoreType(int storeType);

    void setRewardAction(List<Integer> rewardAction);

    void setAdLogo(MatData adLogo);

    void setExposeBeginUrls(List<String> exposeBeginUrls);

    void setExposeEndUrls(List<String> exposeEndUrls);

    void setExpireMilliSeconds(long expireTime);

    void setVideoUrl(String videoUrl);

    void setMats(List<MatData> mats);

    void setTypeCode(String typeCode);

    void setMoreBtnText(String moreBtnText);

    boolean getVideoFullScreenSwitch();

    void setVideoFullScreenSwitch(boolean on);

    AdmData getAdmData();

    void setAdmData(AdmData admData);

    String getMoreBtnText();

    String getAdMarkup();

    void setAdMarkup(String adMarkup);

    void setAdAbility(List<AdAbility> adAbilities);

    void setCountryList(List<String> countryList);

    void setObtainType(int obtainType);

    void setAp(long ap);

    void setCountDown(int countDown);

    void setPkg(String pkg);

    void setStoreUri(String storeUri);

    void setAppInfo(AppInfo appInfo);

    void setTransparent(String transparent);

    void setShowFlag(long showFlag);

    void setAdElements(List<AdElement> adElements);

    void setExt(Map<String, String> ext);

    /**
     * Empty static methods: calling them runs nothing and returns nothing.
     */
    final class DefaultImpls {
        public static void getAdm$annotations() {
        }

        public static void getAdMarkup$annotations() {
        }

        public static void getCreative$annotations() {
        }

        public static void getStyleCode$annotations() {
        }
    }

    /**
     * Holds the same constant values as the interface; the private constructor allows only the one
     * $$INSTANCE made in the static block.
     */
    public final class Companion {
        static final Companion $$INSTANCE;

        private Companion() {
        }

        static {
            $$INSTANCE = new Companion();
        }

        /**
         * 是否显示logo
         */
        public static final int TYPE_SHOW_LOGO = 1;
        public static final int TYPE_NOT_SHOW_LOGO = 0;

        /**
         * H5落地页打开方式
         */
        public static final int H5_OPEN_METHOD_WEBVIEW = 0;
        public static final int H5_OPEN_METHOD_BROWSER = 1;

        /**
         * 曝光开始
         */
        public static final int TRACK_TYPE_EXPOSE_BEGIN = 1;
        /**
         * 点击
         */
        public static final int TRACK_TYPE_CLICK = 2;

        /**
         * 曝光结束
         */
        public static final int TRACK_TYPE_EXPOSE_END = 5;

        public static final int TRACK_TYPE_VIDEO_START = 101;

        public static final int TRACK_TYPE_VIDEO_PROGRESS_25 = 102;

        public static final int TRACK_TYPE_VIDEO_PROGRESS_50 = 103;

        public static final int TRACK_TYPE_VIDEO_PROGRESS_75 = 104;

        public static final int TRACK_TYPE_VIDEO_END = 105;

        public static final int ORDER_TYPE_SALES_ORDER = 1;
        public static final int ORDER_TYPE_SUPPLEMENT_ORDER = 2;
        public static final int ORDER_TYPE_TEST_ORDER = 3;
        public static final int ORDER_TYPE_OPERATION_ORDER = 4;

        public static final int VIDEO_LTE_CAN_CACHE = 1;    //4g下视频可以缓存
        public static final int VIDEO_LTE_CANOT_CACHE = 0;   //4g下视频不可以缓存
    }
}
