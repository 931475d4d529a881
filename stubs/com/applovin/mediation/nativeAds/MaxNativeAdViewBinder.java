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
    final int mediaContentViewGroupId;
    final int optionsContentViewGroupId;

    MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView;
        titleTextViewId = b.titleTextViewId;
        advertiserTextViewId = b.advertiserTextViewId;
        bodyTextViewId = b.bodyTextViewId;
        iconImageViewId = b.iconImageViewId;
        callToActionButtonId = b.callToActionButtonId;
        mediaContentViewGroupId = b.mediaContentViewGroupId;
        optionsContentViewGroupId = b.optionsContentViewGroupId;
    }

    public static class Builder {
        private final View mainView;
        private int titleTextViewId = View.NO_ID;
        private int advertiserTextViewId = View.NO_ID;
        private int bodyTextViewId = View.NO_ID;
        private int iconImageViewId = View.NO_ID;
        private int callToActionButtonId = View.NO_ID;
        private int mediaContentViewGroupId = View.NO_ID;
        private int optionsContentViewGroupId = View.NO_ID;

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

        public Builder setMediaContentViewGroupId(int id) {
            mediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsContentViewGroupId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
