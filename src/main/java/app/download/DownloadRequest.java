/*
 * Assembles a request parameter map. The builder collects free-form key/value pairs plus typed
 * fields, and the private constructor writes the set fields into that map through a RequestParams
 * wrapper. DownloadSdk passes the built request to RequestFactory.applyConfig before inserting it.
 */
package app.download;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.params.RequestParams;

public class DownloadRequest {

    /**
     * The builder's own map object, returned unchanged by getParams.
     */
    private Map params;

    RequestParams request;

    /**
     * Empty strings and zero ints are skipped, so those fields stay absent rather than overwriting
     * entries added with addParam. The state goes in through setTimeout, the same value
     * DownloadDataManager.onData switches on; a state of 0 is never written.
     */
    private DownloadRequest(Builder builder) {
        this.params = builder.params;
        request = RequestParams.create(this.params);

        if (!TextUtils.isEmpty(builder.pkgName)) {
            request.setPkgName(builder.pkgName);
        }

        if (!TextUtils.isEmpty(builder.appId)) {
            request.setAppId(builder.appId);
        }

        if (!TextUtils.isEmpty(builder.versionName)) {
            request.setVersionName(builder.versionName);
        }

        if (!TextUtils.isEmpty(builder.title)) {
            request.setTitle(builder.title);
        }

        if (!TextUtils.isEmpty(builder.md5)) {
            request.setMd5(builder.md5);
        }

        if (!TextUtils.isEmpty(builder.filePath)) {
            request.setFilePath(builder.filePath);
        }

        if (builder.state != 0) {
            request.setTimeout(builder.state);
        }

        if (builder.errorCode != 0) {
            request.setErrorCode(builder.errorCode);
        }

        if (!TextUtils.isEmpty(builder.extra)) {
            request.setExtra(builder.extra);
        }

        if (!TextUtils.isEmpty(builder.extraInfo)) {
            request.setExtraInfo(builder.extraInfo);
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    public Map getParams() {
        return this.params;
    }

    public static class Builder {
        private String pkgName;

        /**
         * Defaults to 1; setState and setInstallAfterDownload change it.
         */
        private int state = 1;

        private String appId;

        private String versionName;

        private String title;

        private String md5;

        private String filePath;

        private String extra;

        private String extraInfo;

        private int errorCode;

        private Map params = new HashMap();


        /**
         * Ignores an empty key, a null value and an empty value; a repeated key replaces the
         * earlier value.
         */
        public Builder addParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(value.toString())) {
                params.put(key, value);
            }
            return this;
        }

        /**
         * Each call makes a new request over the same builder map, so requests built from one
         * builder share it.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        // Only switches between states 1 and 7; any other state is left as set
        public Builder setInstallAfterDownload(boolean installAfterDownload) {
            if (7 == state || 1 == state) {
                this.state = installAfterDownload ? 7 : 1;
            }
            return this;
        }

        public Builder setState(int state) {
            this.state = state;
            return this;
        }
    }
}
