/*
 * Pairs a nullable title with a nullable pkg value.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

internal data class AdTitleAndPkg(
    val title: String?,
    val pkg: String?
)
