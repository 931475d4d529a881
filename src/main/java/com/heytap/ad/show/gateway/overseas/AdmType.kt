/*
 * Proto3 enum of ADM kinds numbered 0 to 2. Its EnumAdapter resolves numbers through fromValue,
 * with ADM_UNKNOWN as the default constant.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class AdmType(
  override val `value`: Int
) : WireEnum {
  ADM_UNKNOWN(0),
  ADM_FACEBOOK(1),
  ADM_VAST_VIDEO(2);

  companion object {
	@JvmField
	val ADAPTER: ProtoAdapter<AdmType> = object : EnumAdapter<AdmType>(
	  AdmType::class, 
	  Syntax.PROTO_3, 
	  ADM_UNKNOWN
	) {
	  override fun fromValue(`value`: Int): AdmType? = AdmType.fromValue(value)
	}

	@JvmStatic
	fun fromValue(`value`: Int): AdmType? = when (value) {
	  0 -> ADM_UNKNOWN
	  1 -> ADM_FACEBOOK
	  2 -> ADM_VAST_VIDEO
	  else -> null
	}
  }
}
