// Stand-in for the Yandex Mobile Ads SDK: the views a native ad binds to.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView titleView;
    final MediaView mediaView;
    final TextView sponsoredView;
    final TextView bodyView;
    final TextView domainView;
    final View callToActionView;

    NativeAdViewBinder(Builder b) {
        nativeAdView = b.nativeAdView;
        titleView = b.titleView;
        mediaView = b.mediaView;
        sponsoredView = b.sponsoredView;
        bodyView = b.bodyView;
        domainView = b.domainView;
        callToActionView = b.callToActionView;
    }

    public static class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView;
        private MediaView mediaView;
        private TextView sponsoredView;
        private TextView bodyView;
        private TextView domainView;
        private View callToActionView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        /** The stand-in takes no feedback. */
        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            mediaView = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsoredView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            domainView = view;
            return this;
        }

        public Builder setCallToActionView(View view) {
            callToActionView = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
