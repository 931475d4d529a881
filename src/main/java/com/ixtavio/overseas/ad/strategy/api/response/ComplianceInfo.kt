/*
 * Immutable pair of an erid string and an advertiser info URL.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class ComplianceInfo(
    val erid: String,
    val advertiserInfoUrl: String,
)
