/*
 * Lists the ad formats a slot can carry as proto3 enum constants with fixed wire numbers 0 through
 * 22, and supplies the adapter that maps those numbers back to constants. The number, not the name
 * or declaration order, is what gets sent. Existing numbers therefore must not be reused or
 * renumbered.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class Spec(
  override val `value`: Int
) : WireEnum {
  /**
   * 未知
   */
  SPEC_UNKNOWN(0),

  /**
   * 64x64 图片广告
   */
  SPEC_64X64_IMAGE(1),

  /**
   * 320x50 图片广告
   */
  SPEC_320X50_IMAGE(2),

  /**
   * 320x50 视频广告
   */
  SPEC_320X50_VIDEO(3),

  /**
   * 320x100 图片广告
   */
  SPEC_320X100_IMAGE(4),

  /**
   * 320x100 视频广告
   */
  SPEC_320X100_VIDEO(5),

  /**
   * 300x250 图片广告
   */
  SPEC_300X250_IMAGE(6),

  /**
   * 300x250 视频广告
   */
  SPEC_300X250_VIDEO(7),

  /**
   * 1200x628 图片广告
   */
  SPEC_1200X628_IMAGE(8),

  /**
   * 1200x628 视频广告
   */
  SPEC_1200X628_VIDEO(9),

  /**
   * 720x1280 图片广告
   */
  SPEC_720X1280_IMAGE(10),

  /**
   * 720x1280 视频广告
   */
  SPEC_720X1280_VIDEO(11),

  /**
   * 1080x2400 图片广告
   */
  SPEC_1080X2400_IMAGE(12),

  /**
   * 1080x2400 视频广告
   */
  SPEC_1080X2400_VIDEO(13),

  /**
   * 全屏图片广告
   */
  SPEC_FULLSCREEN_IMAGE(14),

  /**
   * 全屏视频广告
   */
  SPEC_FULLSCREEN_VIDEO(15),

  /**
   * webview 广告
   */
  SPEC_WEBVIEW(16),

  /**
   * 排行榜
   */
  SPEC_RANK_LIST(17),

  /**
   * 144*144 图片广告
   */
  SPEC_144X144_IMAGE(18),

  /**
   * 201*201 图片广告
   */
  SPEC_201X201_IMAGE(19),

  /**
   * 960*368 图片广告
   */
  SPEC_960X368_IMAGE(20),

  /**
   * 长正文广告
   */
  SPEC_LONG_TEXT(21),

  /**
   * 列表混排广告
   */
  SPEC_MIX_RANK_LIST(22);

  public companion object {
    /**
     * SPEC_UNKNOWN is given as the identity value, the proto3 default that a message leaves off
     * the wire.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<Spec> = object : EnumAdapter<Spec>(
      Spec::class, 
      Syntax.PROTO_3, 
      Spec.SPEC_UNKNOWN
    ) {
      // The adapter delegates lookup to fromValue, so a new constant needs a branch there too or
      // it can't be decoded.
      override fun fromValue(`value`: Int): Spec? = Spec.fromValue(value)
    }

    /**
     * Returns null for any number outside 0 to 22, for example 23 or -1, instead of throwing.
     * SPEC_UNKNOWN is returned only for 0.
     */
    @JvmStatic
    public fun fromValue(`value`: Int): Spec? = when (value) {
      0 -> SPEC_UNKNOWN
      1 -> SPEC_64X64_IMAGE
      2 -> SPEC_320X50_IMAGE
      3 -> SPEC_320X50_VIDEO
      4 -> SPEC_320X100_IMAGE
      5 -> SPEC_320X100_VIDEO
      6 -> SPEC_300X250_IMAGE
      7 -> SPEC_300X250_VIDEO
      8 -> SPEC_1200X628_IMAGE
      9 -> SPEC_1200X628_VIDEO
      10 -> SPEC_720X1280_IMAGE
      11 -> SPEC_720X1280_VIDEO
      12 -> SPEC_1080X2400_IMAGE
      13 -> SPEC_1080X2400_VIDEO
      14 -> SPEC_FULLSCREEN_IMAGE
      15 -> SPEC_FULLSCREEN_VIDEO
      16 -> SPEC_WEBVIEW
      17 -> SPEC_RANK_LIST
      18 -> SPEC_144X144_IMAGE
      19 -> SPEC_201X201_IMAGE
      20 -> SPEC_960X368_IMAGE
      21 -> SPEC_LONG_TEXT
      22 -> SPEC_MIX_RANK_LIST
      else -> null
    }
  }
}
