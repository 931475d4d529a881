package com.ixtavio.overseas.ad.api.tracklink.entity

/**
 * @Desc: 补报列表List
 */

data class RetryTrackDataList(
    var list: List<RetryTrackData> = emptyList()
)
