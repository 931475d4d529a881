/*
 * Holds the parameters of a market download request for one package and turns them into a
 * deep-link string. Callers fill a Builder through chained setters. builder() checks that a
 * context and package name are present, then passes itself to the private constructor, which
 * copies each field through the Builder's static accessors. The object cannot be changed
 * afterwards, except for the link string, which getMarketDeepUrl() assembles on first use and
 * reuses after that.
 */
package com.ixtavio.overseas.ad.cmn.base.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

public final class MarketParams {

    public final Context context;
    public final int apkSize;
    public final String channel;
    public final int goback;
    public final String pkgName; // 下载包名
    public final String posId;
    public final String traceId;

    private final boolean atd;
    private final String module;
    /**
     * Sent as the token query value in the deep link and shown in toString().
     */
    private final String token;
    private final int style;
    /**
     * Cached deep link, null until getMarketDeepUrl() first runs.
     */
    private String marketDeepUrl = null;
    /**
     * Sent as the mktEventExt query value; toString() leaves it out.
     */
    private final String mediaTransparency;

    /**
     * Copies each Builder field once, so later setter calls on the same Builder do not change this
     * instance.
     */
    private MarketParams(Builder builder) {
        context = Builder.getContext(builder);
        pkgName = Builder.getPkgName(builder);
        token = Builder.getToken(builder);
        module = Builder.getModule(builder);
        atd = Builder.isAtd(builder);
        style = Builder.getStyle(builder);
        goback = Builder.getGoback(builder);
        posId = Builder.getPosId(builder);
        channel = Builder.getChannel(builder);
        traceId = Builder.getTraceId(builder);
        apkSize = Builder.getApkSize(builder);
        mediaTransparency = Builder.getMediaTransparency(builder);
    }

    /**
     * Joins the prefix, pkgName and each parameter as name=value pairs, with each value appended
     * as it is. For example, pkgName "a.b", token "t", style 0, goback 1, atd true and
     * mediaTransparency null give the prefix followed by
     * "a.b&token=t&style=0&goback=1&atd=true&mktEventExt=null". After the first call the cached
     * string is returned as it is.
     */
    public String getMarketDeepUrl() {
        if (marketDeepUrl == null) {
            // The prefix comes from decoding a Base64 literal, and pkgName is appended directly
            // after it with no separator.
            marketDeepUrl = Base64Tool.decodeToString("b2FwczovL21rL2R0P3BrZz0=")
                    + pkgName
                    + "&token="
                    + token
                    + "&style="
                    + style
                    + "&goback="
                    + goback
                    + "&atd="
                    + atd
                    + "&mktEventExt="
                    + mediaTransparency;

        }
        return marketDeepUrl;
    }


    @Override
    public String toString() {
        // Leaves out context and mediaTransparency, and does not build the deep link.
        return "MarketParams{"
               + "apkSize=" + apkSize
               + ", channel='" + channel + '\''
               + ", goback=" + goback
               + ", isAtd=" + atd
               + ", module='" + module + '\''
               + ", pkgName='" + pkgName + '\''
               + ", posId='" + posId + '\''
               + ", style=" + style
               + ", token='" + token + '\''
               + ", traceId='" + traceId + '\''
               + '}';
    }

    /**
     * Collects parameters with defaults of atd true, style 0 and goback 1, plus a module taken
     * from the app id; each setter returns this so calls can be chained.
     */
    public static class Builder {

        private final Context context;
        private String pkgName;
        private String token;
        /**
         * Evaluated when each Builder is created, so AppManager's instance must be reachable by
         * then; for example, app id 123 gives "ad_123".
         */
        private String module = "ad_" + AppManager.Companion.getInstance().getAppId();
        private boolean atd = true;
        private int style = 0;
        private int goback = 1;
        private String posId;
        private String channel;
        private String traceId;
        private int apkSize;
        private String mediaTransparency;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Throws IllegalArgumentException for a null context or a null or empty package name;
         * token, posId and the other strings may stay null and then appear as "null" in the link.
         */
        public MarketParams builder() {
            if (context == null || TextUtils.isEmpty(pkgName)) {
                throw new IllegalArgumentException("context == null || TextUtils.isEmpty(downLoadPkgName)");
            }

            return new MarketParams(this);
        }

        public Builder setApkSize(int apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder setAtd(boolean atd) {
            this.atd = atd;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Sets the package name that builder() requires and that the deep link places right after
         * its prefix.
         */
        public Builder setDownLoadPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setGoback(int goback) {
            this.goback = goback;
            return this;
        }

        public Builder setMediaTransparency(String mediaEventExt) {
            this.mediaTransparency = mediaEventExt;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        /**
         * These package-private static accessors read the Builder's private fields for the
         * MarketParams constructor.
         */
        static Context getContext(Builder builder) {
            return builder.context;
        }

        static String getPkgName(Builder builder) {
            return builder.pkgName;
        }

        static String getToken(Builder builder) {
            return builder.token;
        }

        static String getModule(Builder builder) {
            return builder.module;
        }

        static boolean isAtd(Builder builder) {
            return builder.atd;
        }

        static int getStyle(Builder builder) {
            return builder.style;
        }

        static int getGoback(Builder builder) {
            return builder.goback;
        }

        static String getPosId(Builder builder) {
            return builder.posId;
        }

        static String getChannel(Builder builder) {
            return builder.channel;
        }

        static String getTraceId(Builder builder) {
            return builder.traceId;
        }

        static int getApkSize(Builder builder) {
            return builder.apkSize;
        }

        static String getMediaTransparency(Builder builder) {
            return builder.mediaTransparency;
        }
    }
}
