package com.ixtavio.overseas.ad.api;

/**
 * An own ("mix") ad: gives the ad record it was built from.
 */
public interface IMixAd {
    IAdData getRawAdData();
}
