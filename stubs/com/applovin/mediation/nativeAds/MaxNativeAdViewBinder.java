// Stand-in for the AppLovin MAX SDK: ids of the asset views in a native ad layout.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleTextViewId;
    final int advertiserTextViewId;
    final int bodyTextViewId;
    final int iconImageViewId;
    final int callToActionButtonId;

    MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView;
        titleTextViewId = b.titleTextViewId;
        advertiserTextViewId = b.advertiserTextViewId;
        bodyTextViewId = b.bodyTextViewId;
        iconImageViewId = b.iconImageViewId;
        callToActionButtonId = b.callToActionButtonId;
    }

    public static class Builder {
        private final View mainView;
        private int titleTextViewId = View.NO_ID;
        private int advertiserTextViewId = View.NO_ID;
        private int bodyTextViewId = View.NO_ID;
        private int iconImageViewId = View.NO_ID;
        private int callToActionButtonId = View.NO_ID;

        /**
         * Only a ready view is taken; the SDK's builder also accepts a layout resource id to
         * inflate.
         */
        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconImageViewId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionButtonId = id;
            return this;
        }

        /** The stand-in's ads have no media or ad options to place. */
        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
