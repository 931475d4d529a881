/*
 * Maps wire values 0 and 1 onto AdAbility constants as a proto3 enum whose identity value is
 * UNKNOWN, and ADAPTER resolves numbers through fromValue.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class AdAbility(override val value: Int) : WireEnum {
  UNKNOWN(0),

  POLY_GAMMA(1);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AdAbility> = object : EnumAdapter<AdAbility>(
      AdAbility::class,
      Syntax.PROTO_3,
      UNKNOWN
    ) {
      override fun fromValue(`value`: Int): AdAbility? = AdAbility.fromValue(value)
    }

    /**
     * Any number but 0 or 1 gives null.
     */
    @JvmStatic
    fun fromValue(`value`: Int): AdAbility? = when (value) {
      0 -> UNKNOWN
      1 -> POLY_GAMMA
      else -> null
    }
  }
}
