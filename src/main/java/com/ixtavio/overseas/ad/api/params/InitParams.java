/*
 * Holds SDK initialization parameters in final fields, built through the nested Builder. The
 * Builder adds a browser flag and a download config to the settings of the base builder. build()
 * hands the Builder to the private constructor, which copies each value once.
 */
package com.ixtavio.overseas.ad.api.params;

import android.content.Context;

import com.ixtavio.overseas.ad.api.OapsDownloadConfig;

public class InitParams extends com.ixtavio.overseas.ad.cmn.base.InitBaseParams {

    /**
     * False unless Builder.isBrowser(true) was called before build().
     */
    public final boolean isBrowser;
    /**
     * Null unless setOapsDownloadConfig was called on the Builder.
     */
    public final OapsDownloadConfig oapsDownloadConfig;

    private InitParams(Builder builder) {
        super(builder);
        this.isBrowser = Builder.getBrowser(builder);
        this.oapsDownloadConfig = Builder.getOapsDownloadConfig(builder);
    }


    @Override
    public String toString() {
        return "InitParams{" +
                "isBrowser=" + isBrowser +
                ", oapsDownloadConfig=" + oapsDownloadConfig +
                "} " + super.toString();
    }

    public static final class Builder extends com.ixtavio.overseas.ad.cmn.base.InitBaseParams.BaseBuilder<Builder> {

        private boolean isBrowser = false;
        private OapsDownloadConfig oapsDownloadConfig;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Each setter returns this so calls can be chained before build().
         */
        public Builder isBrowser(boolean isBrowser) {
            this.isBrowser = isBrowser;
            return this;
        }

        public Builder setOapsDownloadConfig(OapsDownloadConfig oapsDownloadConfig) {
            this.oapsDownloadConfig = oapsDownloadConfig;
            return this;
        }

        /**
         * Read by the InitParams constructor to copy the Builder's values into the final fields.
         */
        static boolean getBrowser(Builder builder) {
            return builder.isBrowser;
        }

        static OapsDownloadConfig getOapsDownloadConfig(Builder builder) {
            return builder.oapsDownloadConfig;
        }

        /**
         * Each call creates a new InitParams from the Builder's current values, so one Builder can
         * produce several instances.
         */
        public InitParams build() {
            return new InitParams(this);
        }
    }
}
