package com.ixtavio.overseas.ad.strategy.interapi.frequency.cache

/**
 * Calendar slot of the last counted exposure: year, 1-based month, day of month, hour of day.
 */
data class AdExposeTime(
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var hour: Int = 0
)
