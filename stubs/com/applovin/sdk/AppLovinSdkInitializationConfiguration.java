// Stand-in for the AppLovin MAX SDK: initialisation configuration.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private final String mediationProvider;

    AppLovinSdkInitializationConfiguration(Builder builder) {
        mediationProvider = builder.mediationProvider;
    }

    /**
     * The SDK key and context are dropped, whereas the SDK needs the key to initialise.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder();
    }

    String getMediationProvider() {
        return mediationProvider;
    }

    public static class Builder {
        private String mediationProvider;

        public Builder setMediationProvider(String provider) {
            mediationProvider = provider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
