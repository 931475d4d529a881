/*
 * Stand-in for the cloud-config client's build info: the region the configs are asked for.
 */
package com.heytap.nearx.tangramconfig.device

data class ApkBuildInfo(
    val region: String = "",
    val countryCode: String = ""
)
