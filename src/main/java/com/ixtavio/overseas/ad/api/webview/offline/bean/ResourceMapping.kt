package com.ixtavio.overseas.ad.api.webview.offline.bean

/**
 * 页面离线资源
 *
 * @property name 页面名称
 * @property id 页面id
 * @property map 资源列表
 */
data class ResourceMapping(
    val name: String,
    val id: String?,
    val map: List<OfflineResource>
)
