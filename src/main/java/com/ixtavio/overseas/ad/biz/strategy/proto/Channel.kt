/*
 * Lists the ad channels as a proto2 enum whose wire numbers run from 0 to 12. fromValue maps a
 * number back to its constant, and ADAPTER uses it to decode. Any number outside that range gives
 * null, which the Wire EnumAdapter reports as EnumConstantNotFoundException.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class Channel(
  override val value: Int
) : WireEnum {
  UNKNOWN(0),

  GOOGLE(1),

  FACEBOOK(2),

  KIKA(3),

  APP_STORE(4),

  ADSERVER(5),

  VUNGLE(6),

  PANGLE(7),

  MYTARGET(8),

  APPLOVIN(9),

  BRANDSDK(10),

  ADSENSE(11),

  YANDEX(12);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Channel> = object : EnumAdapter<Channel>(
      Channel::class, 
      Syntax.PROTO_2, 
      UNKNOWN
    ) {
      override fun fromValue(`value`: Int): Channel? = Channel.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): Channel? = when (value) {
      0 -> UNKNOWN
      1 -> GOOGLE
      2 -> FACEBOOK
      3 -> KIKA
      4 -> APP_STORE
      5 -> ADSERVER
      6 -> VUNGLE
      7 -> PANGLE
      8 -> MYTARGET
      9 -> APPLOVIN
      10 -> BRANDSDK
      11 -> ADSENSE
      12 -> YANDEX
      else -> null
    }
  }
}
