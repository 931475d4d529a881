/*
 * Adapts each s_2 item to the CharSequence its d() returns, usable wherever a one-argument
 * CharSequence mapper is expected.
 */
package com.ixtavio.overseas.ad.api.utils

import G2.s_2

internal object AdFieldFormatter : (s_2) -> CharSequence {
    override fun invoke(item: s_2): CharSequence = item.d()
}
