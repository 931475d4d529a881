/*
 * The brand segment of the market package and of the ROM version property. Its value is hidden
 * by the product and is not in the tree; this placeholder keeps the callers' shape.
 */
package com.ixtavio.ad.overseas.base.cmn.crypt

object Base64Constants {
    const val O = "o"
}
