/*
 * Holds an app-open ad that HybridAdLoader delivers through onAppOpenAdLoaded.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IAppOpenAd

data class HybridAppOpenAd(var realAd: IAppOpenAd) : IHybridAd
