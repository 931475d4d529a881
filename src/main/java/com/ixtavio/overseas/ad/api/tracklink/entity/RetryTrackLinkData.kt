/*
 * Pairs one tracking URL with the error code recorded for it.
 */
package com.ixtavio.overseas.ad.api.tracklink.entity

data class RetryTrackLinkData(var trkLink: String, var errCode: Int)
