/*
 * Holds an app's name, icon, size, rating and download count.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class AppInfo(
    val appName: String,
    val iconUrl: String,
    val size: Long,
    val grade: Float,
    val downloadCount: Long
)
