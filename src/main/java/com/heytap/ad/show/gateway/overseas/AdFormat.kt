/*
 * Maps wire values 0, 1 and 2 onto AdFormat constants as a proto3 enum with FORMAT_UNKNOWN as
 * identity, and ADAPTER resolves numbers through fromValue.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class AdFormat(override val value: Int) : WireEnum {
  FORMAT_UNKNOWN(0),

  FORMAT_NORMAL(1),

  FORMAT_AD_MARKUP(2);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AdFormat> = object : EnumAdapter<AdFormat>(
      AdFormat::class,
      Syntax.PROTO_3,
      FORMAT_UNKNOWN
    ) {
      override fun fromValue(`value`: Int): AdFormat? = AdFormat.fromValue(value)
    }

    /**
     * Returns null for any other number, so ADAPTER rejects, say, 3 on decode.
     */
    @JvmStatic
    fun fromValue(`value`: Int): AdFormat? = when (value) {
      0 -> FORMAT_UNKNOWN
      1 -> FORMAT_NORMAL
      2 -> FORMAT_AD_MARKUP
      else -> null
    }
  }
}
