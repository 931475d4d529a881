/*
 * Public facade over the ADS kit cloud config. Each getter forwards straight to
 * CloudConfigADSKitManager.INSTANCE, adding no checks or caching of its own, so its values and
 * lists are whatever that manager returns.
 */
package com.ixtavio.overseas.ad.strategy.api.cloudconfig;

import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigADSKitManager;

import java.util.List;

@SuppressWarnings({"unused","CanBeFinal"})
public final class ADSCloudConfigAPI {

  private ADSCloudConfigAPI(){

  }

  public static final ADSCloudConfigAPI INSTANCE = new ADSCloudConfigAPI();

  public final long getAdsKitStartMSPVersionCode() {
    return CloudConfigADSKitManager.INSTANCE.getAdsKitStartMSPVersionCode();
  }

  public final long getAdsKitStartMCSVersionName() {
    return CloudConfigADSKitManager.INSTANCE.getAdsKitStartMCSVersionName();
  }

  public final List<String> getAppIDWhiteList() {
    return  CloudConfigADSKitManager.INSTANCE.getAppIDWhiteList();
  }

  public final List<String> getSDKVersionWhiteList() {
    return CloudConfigADSKitManager.INSTANCE.getSDKVersionWhiteList();
  }
}
