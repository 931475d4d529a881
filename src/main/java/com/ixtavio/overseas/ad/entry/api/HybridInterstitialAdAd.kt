/*
 * Holds an interstitial ad that HybridAdLoader delivers through onInterstitialAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IInterstitialAd

data class HybridInterstitialAdAd(var realAd: IInterstitialAd) : IHybridAd
