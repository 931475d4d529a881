/*
 * Holds a rewarded ad that HybridAdLoader delivers through onRewardedAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IRewardedAd

data class HybridRewardedAd(var realAd: IRewardedAd) : IHybridAd
