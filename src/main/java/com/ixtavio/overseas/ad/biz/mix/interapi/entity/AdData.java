/*
 * Holds the fields of a single ad, mostly as getter and setter pairs for IAdData, plus a few
 * answers the loading and showing code derives from them. Validity depends on time: isAdExpired
 * compares the current clock with expireMilliSeconds, isAdValid negates that, and isAdEffective
 * also needs the filter field to be zero. getFilterType checks expiry first and then the fields
 * the typeCode's click type needs, returning FILTER_NONE when nothing is missing. Tracking data
 * comes from the tracks list, or from one sub item's tracks, filtered by event value. Lists and
 * maps are stored as the references passed in, not copied.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity;

import android.text.TextUtils;

import com.heytap.ad.show.gateway.overseas.AdAbility;
import com.heytap.ad.show.gateway.overseas.AdElement;
import com.heytap.ad.show.gateway.overseas.AdFormat;
import com.heytap.ad.show.gateway.overseas.AdmType;
import com.heytap.ad.show.gateway.overseas.Item;
import com.heytap.ad.show.gateway.overseas.TrackData;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.entity.AdmData;
import com.ixtavio.overseas.ad.api.entity.MatData;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.biz.mix.api.utils.TypeCode;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.strategy.api.response.ComplianceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One own ("mix") ad as the ad server sent it, with what the SDK adds while it loads, filters and
 * shows it. A plain bean, so MixAdDiskCache keeps it as JSON and reads it back.
 */
public class AdData implements IAdData {
    private String id;
    private String traceId;
    private String adm;
    private String transparent;
    /**
     * Required to be non-empty for app ads by getFilterType, which checks it before edlUrl.
     */
    private String pkg;
    private String storeUri;
    private AppInfo appInfo;
    private long showFlag;
    private long ap;
    private List<AdAbility> adAbility;
    private long ecpm;
    private String advertiser;
    /**
     * Required for link ads, and by itself enough for deep link ads that have no dplUrl.
     */
    private String targetUrl;
    private String picUrl;
    private List<String> countryList;
    private int countDown;
    private int storeType;
    private String reqId;
    private int admSource;
    private String placementId;
    /**
     * An absolute wall-clock time in milliseconds, compared directly with
     * System.currentTimeMillis(); zero or a negative value means the ad never expires.
     */
    private long expireMilliSeconds;
    private int creative;
    /**
     * Zero lets the ad through; any other value makes isAdEffective false while isAdValid stays
     * true.
     */
    private int filter;
    private int appSize;
    private String styleCode;
    private String subTitle;
    private int videoDuration;
    /**
     * A non-empty value alone is enough for isVideo to report true.
     */
    private String videoUrl;
    private int picId;
    private List<Integer> rewardAction;
    /**
     * Read through TypeCode.fromValue in getFilterType to choose which link fields must be
     * present.
     */
    private String typeCode;
    /**
     * getTrackEventListFromItem finds entries by each Item's own index value, not by their
     * position in this list.
     */
    private List<Item> subItems;
    /**
     * Required together with pkg when the type code is an app.
     */
    private String edlUrl;
    /**
     * Also served by getClk, which returns this same list.
     */
    private List<String> clickUrls;
    private List<String> exposeBeginUrls;
    private List<String> exposeEndUrls;
    /**
     * Only element 0 feeds getMatSpec; the rest never affect it.
     */
    private List<MatData> mats;
    private MatData adLogo;
    private Map<String, String> ext;
    private int obtainType;
    private int globalSpec;
    private String title;
    private long beginTime;
    private long endTime;
    private long costTime;
    private String mediaTransparency;
    /**
     * Boxed, so it can be null when no request type was set, unlike the int fields, which default
     * to 0.
     */
    private Integer adRequestType;
    private boolean diskCacheAd;
    private boolean offlineShow;
    private String channel;
    private boolean brandAd;
    private String mediaReqId;
    private String bidPlacementId;
    private ComplianceInfo complianceInfo;
    private AdFormat adFormat;
    private int uiType;
    private List<AdElement> adElements;
    private int bizType;
    private int posType;
    private int posStyle;
    private int h5Engine;
    private String adDesc;
    private String adText;
    private String chainId;
    private String posId;
    /**
     * The one field getFilterType requires for one link ads.
     */
    private String onelinkUrl;
    /**
     * For deep link ads, either this or targetUrl must be non-empty.
     */
    private String dplUrl;
    private int orderType;
    private String btnText;
    private String skipText;
    private String templateId;
    private int h5OpenMethod;
    private boolean videoFullScreenSwitch;
    /**
     * Its type decides isVideo only when videoUrl is empty and videoInfo is null.
     */
    private AdmData admData;
    private String moreBtnText;
    private String adMarkup;
    /**
     * Source of getTrackEventList and getEventUrlList; when null, both return empty lists.
     */
    private List<TrackData> tracks;
    /**
     * Any non-null value makes isVideo true even without a url; MixVastAd.isLoaded also needs its
     * video url to be non-empty.
     */
    private AdVideoInfo videoInfo;
    private String structuredVideoUrl;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String getAdm() {
        return adm;
    }

    @Override
    public void setAdm(String adm) {
        this.adm = adm;
    }

    @Override
    public String getTransparent() {
        return transparent;
    }

    @Override
    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    @Override
    public String getPkg() {
        return pkg;
    }

    @Override
    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public String getStoreUri() {
        return storeUri;
    }

    @Override
    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public long getShowFlag() {
        return showFlag;
    }

    @Override
    public void setShowFlag(long showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public long getAp() {
        return ap;
    }

    @Override
    public void setAp(long ap) {
        this.ap = ap;
    }

    /**
     * Own ads come from the ad server.
     */
    @Override
    public String getAdSource() {
        // A constant that no field, including admSource or channel, changes.
        return "adServer";
    }

    @Override
    public List<AdAbility> getAdAbility() {
        return adAbility;
    }

    @Override
    public void setAdAbility(List<AdAbility> adAbility) {
        this.adAbility = adAbility;
    }

    @Override
    public long getEcpm() {
        return ecpm;
    }

    @Override
    public void setEcpm(long ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    @Override
    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public List<String> getCountryList() {
        return countryList;
    }

    @Override
    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }

    @Override
    public int getCountDown() {
        return countDown;
    }

    @Override
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    @Override
    public int getStoreType() {
        return storeType;
    }

    @Override
    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    @Override
    public String getReqId() {
        return reqId;
    }

    @Override
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public int getAdmSource() {
        return admSource;
    }

    @Override
    public void setAdmSource(int admSource) {
        this.admSource = admSource;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public long getExpireMilliSeconds() {
        return expireMilliSeconds;
    }

    /**
     * Takes an absolute time, since isAdExpired compares it directly with the current clock;
     * passing a duration such as 30000 would make the ad count as expired almost at once.
     */
    @Override
    public void setExpireMilliSeconds(long expireMilliSeconds) {
        this.expireMilliSeconds = expireMilliSeconds;
    }

    @Override
    public int getCreative() {
        return creative;
    }

    @Override
    public void setCreative(int creative) {
        this.creative = creative;
    }

    @Override
    public int getFilter() {
        return filter;
    }

    /**
     * Any non-zero value takes the ad out of isAdEffective without changing isAdValid.
     */
    @Override
    public void setFilter(int filter) {
        this.filter = filter;
    }

    /**
     * The spec of the first material, 0 without materials.
     */
    @Override
    public int getMatSpec() {
        // Reads only mats; globalSpec is a separate field that this does not consult.
        return mats == null || mats.isEmpty() ? 0 : mats.get(0).getSpec();
    }

    @Override
    public int getAppSize() {
        return appSize;
    }

    @Override
    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    @Override
    public String getStyleCode() {
        return styleCode;
    }

    @Override
    public void setStyleCode(String styleCode) {
        this.styleCode = styleCode;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Any non-empty url set here marks the ad as video in isVideo, whatever videoInfo and admData
     * hold.
     */
    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int getPicId() {
        return picId;
    }

    @Override
    public void setPicId(int picId) {
        this.picId = picId;
    }

    @Override
    public List<Integer> getRewardAction() {
        return rewardAction;
    }

    @Override
    public void setRewardAction(List<Integer> rewardAction) {
        this.rewardAction = rewardAction;
    }

    @Override
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Changes which url and package fields getFilterType insists on.
     */
    @Override
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    public List<Item> getSubItems() {
        return subItems;
    }

    @Override
    public void setSubItems(List<Item> subItems) {
        this.subItems = subItems;
    }

    @Override
    public String getEdlUrl() {
        return edlUrl;
    }

    @Override
    public void setEdlUrl(String edlUrl) {
        this.edlUrl = edlUrl;
    }

    @Override
    public List<String> getClickUrls() {
        return clickUrls;
    }

    /**
     * The list is kept as given, so getClk and getClickUrls return this same object.
     */
    @Override
    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    @Override
    public List<String> getExposeBeginUrls() {
        return exposeBeginUrls;
    }

    @Override
    public void setExposeBeginUrls(List<String> exposeBeginUrls) {
        this.exposeBeginUrls = exposeBeginUrls;
    }

    @Override
    public List<String> getExposeEndUrls() {
        return exposeEndUrls;
    }

    @Override
    public void setExposeEndUrls(List<String> exposeEndUrls) {
        this.exposeEndUrls = exposeEndUrls;
    }

    @Override
    public List<MatData> getMats() {
        return mats;
    }

    /**
     * The first element of the list set here is what getMatSpec reads; an empty or null list gives
     * 0.
     */
    @Override
    public void setMats(List<MatData> mats) {
        this.mats = mats;
    }

    @Override
    public MatData getAdLogo() {
        return adLogo;
    }

    @Override
    public void setAdLogo(MatData adLogo) {
        this.adLogo = adLogo;
    }

    @Override
    public Map<String, String> getExt() {
        return ext;
    }

    @Override
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    @Override
    public int getObtainType() {
        return obtainType;
    }

    @Override
    public void setObtainType(int obtainType) {
        this.obtainType = obtainType;
    }

    @Override
    public int getGlobalSpec() {
        return globalSpec;
    }

    @Override
    public void setGlobalSpec(int globalSpec) {
        this.globalSpec = globalSpec;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public long getBeginTime() {
        return beginTime;
    }

    @Override
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public long getCostTime() {
        return costTime;
    }

    @Override
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    @Override
    public String getMediaTransparency() {
        return mediaTransparency;
    }

    @Override
    public void setMediaTransparency(String mediaTransparency) {
        this.mediaTransparency = mediaTransparency;
    }

    @Override
    public Integer getAdRequestType() {
        return adRequestType;
    }

    @Override
    public void setAdRequestType(Integer adRequestType) {
        this.adRequestType = adRequestType;
    }

    @Override
    public boolean isDiskCacheAd() {
        return diskCacheAd;
    }

    @Override
    public void setDiskCacheAd(boolean diskCacheAd) {
        this.diskCacheAd = diskCacheAd;
    }

    @Override
    public boolean getOfflineShow() {
        return offlineShow;
    }

    @Override
    public void setOfflineShow(boolean offlineShow) {
        this.offlineShow = offlineShow;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public boolean isBrandAd() {
        return brandAd;
    }

    @Override
    public void setBrandAd(boolean brandAd) {
        this.brandAd = brandAd;
    }

    @Override
    public String getMediaReqId() {
        return mediaReqId;
    }

    @Override
    public void setMediaReqId(String mediaReqId) {
        this.mediaReqId = mediaReqId;
    }

    @Override
    public String getBidPlacementId() {
        return bidPlacementId;
    }

    @Override
    public void setBidPlacementId(String bidPlacementId) {
        this.bidPlacementId = bidPlacementId;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        return complianceInfo;
    }

    @Override
    public void setComplianceInfo(ComplianceInfo complianceInfo) {
        this.complianceInfo = complianceInfo;
    }

    @Override
    public AdFormat getAdFormat() {
        return adFormat;
    }

    @Override
    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    @Override
    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    @Override
    public List<AdElement> getAdElements() {
        return adElements;
    }

    @Override
    public void setAdElements(List<AdElement> adElements) {
        this.adElements = adElements;
    }

    @Override
    public int getBizType() {
        return bizType;
    }

    @Override
    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    @Override
    public int getPosType() {
        return posType;
    }

    @Override
    public void setPosType(int posType) {
        this.posType = posType;
    }

    @Override
    public int getPosStyle() {
        return posStyle;
    }

    @Override
    public void setPosStyle(int posStyle) {
        this.posStyle = posStyle;
    }

    @Override
    public int getH5Engine() {
        return h5Engine;
    }

    @Override
    public void setH5Engine(int h5Engine) {
        this.h5Engine = h5Engine;
    }

    @Override
    public String getAdDesc() {
        return adDesc;
    }

    @Override
    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    @Override
    public String getAdText() {
        return adText;
    }

    @Override
    public void setAdText(String adText) {
        this.adText = adText;
    }

    @Override
    public String getChainId() {
        return chainId;
    }

    @Override
    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public String getOnelinkUrl() {
        return onelinkUrl;
    }

    @Override
    public void setOnelinkUrl(String onelinkUrl) {
        this.onelinkUrl = onelinkUrl;
    }

    @Override
    public String getDplUrl() {
        return dplUrl;
    }

    @Override
    public void setDplUrl(String dplUrl) {
        this.dplUrl = dplUrl;
    }

    @Override
    public int getOrderType() {
        return orderType;
    }

    @Override
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public String getBtnText() {
        return btnText;
    }

    @Override
    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    @Override
    public String getSkipText() {
        return skipText;
    }

    @Override
    public void setSkipText(String skipText) {
        this.skipText = skipText;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    @Override
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public int getH5OpenMethod() {
        return h5OpenMethod;
    }

    @Override
    public void setH5OpenMethod(int h5OpenMethod) {
        this.h5OpenMethod = h5OpenMethod;
    }

    @Override
    public boolean getVideoFullScreenSwitch() {
        return videoFullScreenSwitch;
    }

    @Override
    public void setVideoFullScreenSwitch(boolean videoFullScreenSwitch) {
        this.videoFullScreenSwitch = videoFullScreenSwitch;
    }

    @Override
    public AdmData getAdmData() {
        return admData;
    }

    /**
     * Setting an admData whose type is the VAST video value makes isVideo true.
     */
    @Override
    public void setAdmData(AdmData admData) {
        this.admData = admData;
    }

    @Override
    public String getMoreBtnText() {
        return moreBtnText;
    }

    @Override
    public void setMoreBtnText(String moreBtnText) {
        this.moreBtnText = moreBtnText;
    }

    @Override
    public String getAdMarkup() {
        return adMarkup;
    }

    @Override
    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public List<TrackData> getTracks() {
        return tracks;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up in getTrackEventList
     * and getEventUrlList.
     */
    public void setTracks(List<TrackData> tracks) {
        this.tracks = tracks;
    }

    /**
     * The VAST video of a video ad, null for other ads.
     */
    public AdVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * A non-null value makes isVideo true, and it is where MixVastAd.isLoaded reads the video url
     * from.
     */
    public void setVideoInfo(AdVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public String getStructuredVideoUrl() {
        // isVideo does not look at this url.
        return structuredVideoUrl;
    }

    public void setStructuredVideoUrl(String structuredVideoUrl) {
        this.structuredVideoUrl = structuredVideoUrl;
    }

    @Override
    public List<String> getClk() {
        // Returns the clickUrls reference itself, null when none was set, not a copy.
        return getClickUrls();
    }

    @Override
    public List<TrackData> getTrackEventList(int trackType) {
        // Always a fresh list, empty when tracks is null or nothing matches, so callers may change
        // it without touching this ad's tracks.
        return filterTracks(tracks, trackType);
    }

    @Override
    public List<String> getEventUrlList(int eventType) {
        // Concatenates the urls of each matching track in track order and keeps duplicates; e.g.
        // two matching tracks with urls [a] and [b, c] give [a, b, c].
        List<String> urls = new ArrayList<>();
        // getTrackEventList does the filtering, so only tracks whose event equals eventType
        // contribute.
        for (TrackData track : getTrackEventList(eventType)) {
            urls.addAll(track.getUrls());
        }
        // Empty, never null, when no track matches.
        return urls;
    }

    /**
     * The tracks of the sub item with the given index; empty when there is none.
     */
    @Override
    public List<TrackData> getTrackEventListFromItem(int trackType, int index) {
        if (subItems != null) {
            for (Item item : subItems) {
                // The first item whose index equals the argument wins; any later item with the
                // same index is never read.
                if (item.getIndex() == index) {
                    // Tracks found this way come back as a fresh filtered list.
                    return filterTracks(item.getTracks(), trackType);
                }
            }
        }
        // Unlike the found case, this is the shared immutable empty list, so callers must not add
        // to it.
        return Collections.emptyList();
    }

    /**
     * Keeps the tracks whose event equals trackType exactly, in source order, in a new list; a
     * null source gives an empty list.
     */
    private static List<TrackData> filterTracks(List<TrackData> source, int trackType) {
        List<TrackData> out = new ArrayList<>();
        if (source != null) {
            for (TrackData track : source) {
                // A plain int comparison with no ranges or masks, so each track matches exactly
                // one event value.
                if (track.getEvent() == trackType) {
                    out.add(track);
                }
            }
        }
        return out;
    }

    @Override
    public boolean isVideo() {
        // Any one of three signals is enough: a non-empty videoUrl, a non-null videoInfo, or
        // admData whose type equals the ADM_VAST_VIDEO value. For example, an empty url, no
        // videoInfo and admData of another type give false.
        return !TextUtils.isEmpty(videoUrl) || videoInfo != null
                || (admData != null && admData.getType() == AdmType.ADM_VAST_VIDEO.getValue());
    }

    /**
     * An ad without an expire time does not expire.
     */
    @Override
    public boolean isAdExpired() {
        // The test is strictly greater, so at exactly the expire time the ad is still unexpired;
        // e.g. expireMilliSeconds 5000 with the clock at 5000 gives false, and at 5001 gives true.
        return expireMilliSeconds > 0 && System.currentTimeMillis() > expireMilliSeconds;
    }

    @Override
    public boolean isAdValid() {
        // Only expiry counts here; the filter field is left to isAdEffective.
        return !isAdExpired();
    }

    /**
     * Valid and let through by every filter.
     */
    @Override
    public boolean isAdEffective() {
        // For example, an unexpired ad with filter 3 is valid but not effective, and an expired ad
        // with filter 0 is neither.
        return isAdValid() && filter == 0;
    }

    /**
     * Does nothing, so every field stays readable after the call.
     */
    @Override
    public void destroy() {
    }

    /**
     * Why the ad cannot be shown by what it carries itself: expired, or missing what its click
     * type needs (package and download url for an app, landing page for a link, deep link or
     * landing page for a deep link, the one link for a one link).
     */
    public ResponseErr.Show.AdServer.L3.Filter getFilterType() {
        // Expiry is checked before the click type, so an expired ad reports FILTER_BY_EXPIRED even
        // when its urls are also missing.
        if (isAdExpired()) {
            return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_EXPIRED;
        }
        // TypeCode.fromValue turns the stored string into a TypeCode constant, and each case
        // returns at its first missing field; e.g. an app ad with pkg set but no edlUrl stops at
        // FILTER_BY_NULL_EDL_URL.
        switch (TypeCode.fromValue(typeCode)) {
            case TYPE_APP:
                // pkg comes before edlUrl, so an app ad missing both reports FILTER_BY_NULL_PKG.
                if (TextUtils.isEmpty(pkg)) {
                    return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_PKG;
                }
                // Reached only with a non-empty pkg.
                if (TextUtils.isEmpty(edlUrl)) {
                    return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_EDL_URL;
                }
                break;
            case TYPE_LINK:
                // Link ads have no fallback; only targetUrl counts.
                if (TextUtils.isEmpty(targetUrl)) {
                    return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_TARGET_URL;
                }
                break;
            case TYPE_DEEPLINK:
                // Both must be empty to fail, so a deep link ad with only a targetUrl passes.
                if (TextUtils.isEmpty(dplUrl) && TextUtils.isEmpty(targetUrl)) {
                    return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_DEEPLINK_OR_TARGET;
                }
                break;
            case TYPE_ONELINK:
                if (TextUtils.isEmpty(onelinkUrl)) {
                    return ResponseErr.Show.AdServer.L3.Filter.FILTER_BY_NULL_ONE_LINK;
                }
                break;
            default:
                break;
        }
        // Reached when nothing above returned, including any type outside the four checked cases,
        // which gets no field checks.
        return ResponseErr.Show.AdServer.L3.Filter.FILTER_NONE;
    }

    @Override
    public String simpleInfoToString() {
        // Prints only identity and placement fields; urls, tracks and ext are left out, and a null
        // field appears as the text null.
        return "AdData{id=" + id + ", posId=" + posId + ", placementId=" + placementId + ", typeCode=" + typeCode
                + ", posType=" + posType + ", posStyle=" + posStyle + ", title=" + title + "}";
    }

    @Override
    public String toString() {
        // Logging the object or joining it into a string gives the short simpleInfoToString form.
        return simpleInfoToString();
    }
}
