/*
 * Maps the fourteen wire values 0 to 13 onto ActionArea constants so that AdElement's area field
 * can be encoded and decoded as a proto3 enum. fromValue does the lookup, and ADAPTER delegates to
 * it.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ActionArea(override val value: Int) : WireEnum {
  ACTION_AREA_UNKNOWN(0),

  ACTION_AREA_TITLE(1),

  ACTION_AREA_MEDIA(2),

  ACTION_AREA_CTA(3),

  ACTION_AREA_AD_TEXT(4),

  ACTION_AREA_ADVERTISER(5),

  ACTION_AREA_OTHER(6),

  ACTION_AREA_ICON(7),

  ACTION_AREA_DESC(8),

  ACTION_AREA_MORE_BUTTON(9),

  ACTION_AREA_VIDEO(10),

  ACTION_AREA_WEB_VIEW(11),

  ACTION_AREA_SKIP(12),

  ACTION_AREA_BLANK(13);

  companion object {
    /**
     * ACTION_AREA_UNKNOWN is the identity value here. When fromValue rejects a number, decoding
     * throws EnumConstantNotFoundException.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ActionArea> = object : EnumAdapter<ActionArea>(
      ActionArea::class,
      Syntax.PROTO_3,
      ACTION_AREA_UNKNOWN
    ) {
      override fun fromValue(`value`: Int): ActionArea? = ActionArea.fromValue(value)
    }

    /**
     * Returns null for anything outside 0 to 13, for example 14 or -1.
     */
    @JvmStatic
    fun fromValue(`value`: Int): ActionArea? = when (value) {
      0 -> ACTION_AREA_UNKNOWN
      1 -> ACTION_AREA_TITLE
      2 -> ACTION_AREA_MEDIA
      3 -> ACTION_AREA_CTA
      4 -> ACTION_AREA_AD_TEXT
      5 -> ACTION_AREA_ADVERTISER
      6 -> ACTION_AREA_OTHER
      7 -> ACTION_AREA_ICON
      8 -> ACTION_AREA_DESC
      9 -> ACTION_AREA_MORE_BUTTON
      10 -> ACTION_AREA_VIDEO
      11 -> ACTION_AREA_WEB_VIEW
      12 -> ACTION_AREA_SKIP
      13 -> ACTION_AREA_BLANK
      else -> null
    }
  }
}
