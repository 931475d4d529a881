package com.ixtavio.overseas.ad.api.tracklink.entity

/**
 * A tracking event of an ad (its URLs, validity and retry flag) is the gateway's own message.
 */
typealias TrackData = com.heytap.ad.show.gateway.overseas.TrackData
