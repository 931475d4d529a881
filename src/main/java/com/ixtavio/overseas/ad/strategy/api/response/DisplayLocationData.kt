/*
 * Immutable rectangle of left, top, right and bottom edges as longs.
 */
package com.ixtavio.overseas.ad.strategy.api.response

data class DisplayLocationData(
    val left: Long,
    val top: Long,
    val right: Long,
    val bottom: Long
)
