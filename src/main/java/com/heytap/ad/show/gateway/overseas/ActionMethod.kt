/*
 * Maps wire values 0, 1 and 2 onto ActionMethod constants for AdElement's method field, with
 * ADAPTER decoding through fromValue and ACTION_METHOD_UNKNOWN as the proto3 identity value.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ActionMethod(override val value: Int) : WireEnum {
  ACTION_METHOD_UNKNOWN(0),

  ACTION_METHOD_NONE(1),

  ACTION_METHOD_CLICK(2);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ActionMethod> = object : EnumAdapter<ActionMethod>(
      ActionMethod::class,
      Syntax.PROTO_3,
      ACTION_METHOD_UNKNOWN
    ) {
      override fun fromValue(`value`: Int): ActionMethod? = ActionMethod.fromValue(value)
    }

    /**
     * Any value other than 0, 1 or 2, such as 3, yields null.
     */
    @JvmStatic
    fun fromValue(`value`: Int): ActionMethod? = when (value) {
      0 -> ACTION_METHOD_UNKNOWN
      1 -> ACTION_METHOD_NONE
      2 -> ACTION_METHOD_CLICK
      else -> null
    }
  }
}
