/*
 * Holds one offline resource entry: a URL and its file.
 */
package com.ixtavio.overseas.ad.api.webview.offline.bean

data class OfflineResource(
    val url: String,
    val file: String
)
