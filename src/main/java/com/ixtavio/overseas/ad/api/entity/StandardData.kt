/*
 * Holds one ad's display data: title texts, a nullable list of nullable materials, several URLs,
 * request, trace and ad identifiers, optional extras, and placement type and style.
 */
package com.ixtavio.overseas.ad.api.entity

import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement

data class StandardData (
    val title: String,
    val subTitle: String,
    val mats: List<MatData?>?,
    val dplUrl: String,
    val edlUrl: String,
    val tartUrl: String,
    val traceID: String,
    val adReqID: String,
    val adID: String,
    val ext: Map<String, String>?,
    val posType: ChannelPlacement.PosType,
    val posStyle: ChannelPlacement.PosStyle,
)
