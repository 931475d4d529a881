// Stand-in for the AppLovin MAX SDK: the configuration handed to the init listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final AppLovinSdkInitializationConfiguration initConfiguration;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration initConfiguration) {
        this.initConfiguration = initConfiguration;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + initConfiguration.getMediationProvider() + "}";
    }
}
