package com.ixtavio.overseas.ad.api;

/**
 * An ad as the load pipeline hands it around: what a channel loader returns, what the memory pool
 * keeps, and what a loader casts to the ad type its listener expects.
 */
public interface IMultipleAd extends IBaseAd {
}
