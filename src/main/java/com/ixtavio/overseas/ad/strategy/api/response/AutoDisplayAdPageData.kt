/*
 * Holds an activity's auto-display ad slot, its delay, location and size.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class AutoDisplayAdPageData(
    val activityName: String,
    val posId: String,
    val displayDelay: Long,
    val locationType: Int,
    val displayLocation: DisplayLocationData?,
    val autoDisplayAdSize: DisplayAdSizeData?
)
