// Stand-in for the AppLovin MAX SDK: a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getDspName();

    double getRevenue();

    MaxAdWaterfallInfo getWaterfall();
}
