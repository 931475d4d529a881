/*
 * Holds the standard-ad list that HybridAdLoader derives from a rankings ad.
 */
package com.ixtavio.overseas.ad.entry.api

import com.ixtavio.overseas.ad.api.IStandardAd

data class HybridRankingsAd(var realAd: List<IStandardAd>) : IHybridAd
