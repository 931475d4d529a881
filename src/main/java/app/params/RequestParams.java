/*
 * Typed setters and getters over the key map held by CommonParams. Each setter stores one value
 * under a short key and returns the result of put cast to RequestParams, so calls can be chained.
 * create wraps a map in a new instance.
 */
package app.params;

import java.util.Map;

import app.dispatch.MissingKeyException;

import app.request.CommonParams;

public class RequestParams extends CommonParams {

    protected RequestParams(Map map) {
        super(map);
    }

    public static RequestParams create(Map map) {
        return new RequestParams(map);
    }

    /**
     * A missing dtp key is reported by getInt as MissingKeyException and caught here, so -1 stands
     * for an unset timeout.
     */
    public int getTimeout() {
        try {
            return getInt("dtp");
        } catch (MissingKeyException e) {
            return -1;
        }
    }

    /**
     * The flag is stored as the number 1 or 0, not as a boolean.
     */
    public RequestParams setAutoPlay(boolean z) {
        return (RequestParams) put("dada", z ? 1 : 0);
    }

    public RequestParams setMaxCount(int i) {
        return (RequestParams) put("dmc", i);
    }

    public RequestParams setTimeout(int i) {
        return (RequestParams) put("dtp", i);
    }

    public RequestParams setSlotId(String str) {
        return (RequestParams) put("dsp", str);
    }

    public RequestParams setRequestId(String requestId) {
        return (RequestParams) put("rid", requestId);
    }

    /**
     * setTarget and setPkgName both write pkg, so whichever is called last wins, and getPkgName
     * returns that value.
     */
    public RequestParams setTarget(String target) {
        return (RequestParams) put("pkg", target);
    }

    public RequestParams setExtra(String extra) {
        return (RequestParams) put("ext", extra);
    }

    public RequestParams setExtraTwo(String extra) {
        return (RequestParams) put("ext2", extra);
    }

    public RequestParams setPkgName(String pkgName) {
        return (RequestParams) put("pkg", pkgName);
    }

    /**
     * Unlike getTimeout, no fallback is applied here; a missing key gives whatever
     * CommonParams.getString returns.
     */
    public String getPkgName() {
        return getString("pkg");
    }

    /**
     * The query of a query request (type 4) travels in the extra field.
     */
    public String getQuery() {
        return getString("ext");
    }

    public RequestParams setAppId(String appId) {
        return (RequestParams) put("appId", appId);
    }

    public RequestParams setVersionName(String versionName) {
        return (RequestParams) put("vName", versionName);
    }

    public RequestParams setTitle(String title) {
        return (RequestParams) put("title", title);
    }

    public RequestParams setMd5(String md5) {
        return (RequestParams) put("md5", md5);
    }

    public RequestParams setFilePath(String filePath) {
        return (RequestParams) put("fPath", filePath);
    }

    public RequestParams setErrorCode(int errorCode) {
        return (RequestParams) put("errCode", errorCode);
    }

    public RequestParams setExtraInfo(String extraInfo) {
        return (RequestParams) put("extInfo", extraInfo);
    }
}
