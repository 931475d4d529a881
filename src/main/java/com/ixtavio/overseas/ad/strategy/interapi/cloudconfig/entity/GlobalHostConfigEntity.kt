package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * 下发域名·单条
 */
data class GlobalHostConfigEntity(
    /**
     * 区域ID
     */
    @FieldIndex(index = 1) var region: String? = "",
    /**
     * 区域对应域名
     */
    @FieldIndex(index = 2) var host: String? = ""
)
