package com.ixtavio.overseas.ad

/**
 * How this SDK build is published: as a release SDK to outside apps.
 */
object AdGlobalConfig {
    const val IS_EXTERNAL_PUBLISH = true
}
