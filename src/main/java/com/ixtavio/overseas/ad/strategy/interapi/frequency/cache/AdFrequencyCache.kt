package com.ixtavio.overseas.ad.strategy.interapi.frequency.cache

/**
 * Exposure cap of one position (count per period type: 1 hour, 2 day, 3 month) and the exposures
 * counted in the current period. Kept as JSON in the frequency store.
 */
data class AdFrequencyCache(
    var frequencyCount: Int = 0,
    var frequencyType: Int = 0,
    var adExposeTime: AdExposeTime = AdExposeTime(),
    var adExposeCount: Int = 0
)
