package com.ixtavio.overseas.ad.api.entity

/** 附加主投对应字段 */
data class MixReportData @JvmOverloads constructor(
    var adId: String = "",
    var admSource: String ="",
    var offlineShow: String = "",
    var posType: String = "",
    var posStyle:String = "",
    var matSpec:String = ""
)
