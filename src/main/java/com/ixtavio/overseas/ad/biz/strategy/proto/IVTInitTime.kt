/*
 * An enum of four stages with protobuf wire values 0 to 3, with DEFAULT (0) given to the adapter
 * as its identity value.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class IVTInitTime(
  override val `value`: Int,
) : WireEnum {
  DEFAULT(0),

  IN_SDK_INIT(1),

  AFTER_MIXAPI_REQUEST(2),

  AFTER_MIXAPI_RESPONSE(3),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<IVTInitTime> = object : EnumAdapter<IVTInitTime>(
      IVTInitTime::class, 
      Syntax.PROTO_2, 
      DEFAULT
    ) {
      override fun fromValue(`value`: Int): IVTInitTime? = IVTInitTime.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): IVTInitTime? = when (value) {
      0 -> DEFAULT
      1 -> IN_SDK_INIT
      2 -> AFTER_MIXAPI_REQUEST
      3 -> AFTER_MIXAPI_RESPONSE
      else -> null
    }
  }
}
