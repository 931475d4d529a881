/*
 * Immutable value holding an ad's width and height as integers.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class DisplayAdSizeData(
    val width: Int,
    val height: Int
)
