package com.ixtavio.ad.overseas.base.cmn.ext

/**
 * The brand ids that init takes as its brand argument.
 */
object Brand {
    const val O = "O"
    const val P = "P"
    const val R = "R"
}
