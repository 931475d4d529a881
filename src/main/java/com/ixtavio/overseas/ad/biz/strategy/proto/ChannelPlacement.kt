/*
 * Defines an immutable protocol-buffer message for one ad placement (position type and style,
 * placement id, channel, prices, non-clickable areas, version string) together with the three
 * enums it uses and the ProtoAdapter that converts it to and from bytes. Instances are made
 * through the constructor or copy, because newBuilder always throws. ADAPTER writes the fields by
 * tag 1 to 9 and then the unknown fields. Decoding accepts tags in any order and keeps
 * unrecognised tags and unrecognised enum numbers in unknownFields, so they survive a decode and
 * re-encode round trip. equals and hashCode both cover the nine fields plus unknownFields.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every field is nullable and defaults to null except the repeated list, which defaults to empty.
 * A null field is simply absent on the wire. The schemaIndex values follow declaration order,
 * while the tags are the wire numbers.
 */
public class ChannelPlacement(
  @field:WireField(
    tag = 1,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement${'$'}PosType#ADAPTER",
    schemaIndex = 0
  )
  public val posType: PosType? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement${'$'}PosStyle#ADAPTER",
    schemaIndex = 1
  )
  public val posStyle: PosStyle? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2
  )
  public val placementId: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.Channel#ADAPTER",
    schemaIndex = 3
  )
  public val channel: Channel? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 4
  )
  public val floorPrice: Int? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 5
  )
  public val thirdPosEcpm: Int? = null,
  adNotClickableAreaList: List<AdNotClickableArea> = emptyList(),
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
    schemaIndex = 7
  )
  public val adnBidEcpm: Double? = null,
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 8
  )
  public val dspVersion: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ChannelPlacement, Nothing>(ADAPTER, unknownFields) {
  // Tag 7 sits in the class body rather than in the constructor, so the annotation must be
  // repeated here with its own tag and schemaIndex.
  @field:WireField(
    tag = 7,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement${'$'}AdNotClickableArea#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 6
  )
  // The property holds the result of immutableCopyOf, not the caller's list itself. equals,
  // hashCode and encoding all read this stored value.
  public val adNotClickableAreaList: List<AdNotClickableArea> =
      immutableCopyOf("adNotClickableAreaList", adNotClickableAreaList)

  // There is no builder in this form of the class, so any call fails with AssertionError. Use the
  // constructor or copy instead.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Each parameter defaults to the current value, so copy(floorPrice = 200) changes only that
  // field. unknownFields are carried over unless replaced, which is how redact clears them.
  public fun copy(
    posType: PosType? = this.posType,
    posStyle: PosStyle? = this.posStyle,
    placementId: String? = this.placementId,
    channel: Channel? = this.channel,
    floorPrice: Int? = this.floorPrice,
    thirdPosEcpm: Int? = this.thirdPosEcpm,
    adNotClickableAreaList: List<AdNotClickableArea> = this.adNotClickableAreaList,
    adnBidEcpm: Double? = this.adnBidEcpm,
    dspVersion: String? = this.dspVersion,
    unknownFields: ByteString = this.unknownFields
  ): ChannelPlacement = ChannelPlacement(posType, posStyle, placementId, channel, floorPrice,
      thirdPosEcpm, adNotClickableAreaList, adnBidEcpm, dspVersion, unknownFields)

  // unknownFields are compared first, so two messages with equal known fields but different
  // preserved unknown bytes are not equal. The list comparison is element-wise and depends on
  // order.
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelPlacement) return false
    if (unknownFields != other.unknownFields) return false
    if (posType != other.posType) return false
    if (posStyle != other.posStyle) return false
    if (placementId != other.placementId) return false
    if (channel != other.channel) return false
    if (floorPrice != other.floorPrice) return false
    if (thirdPosEcpm != other.thirdPosEcpm) return false
    if (adNotClickableAreaList != other.adNotClickableAreaList) return false
    // Because the operands are nullable, this uses Double.equals rather than numeric comparison.
    // So NaN equals NaN, but 0.0 does not equal -0.0.
    if (adnBidEcpm != other.adnBidEcpm) return false
    if (dspVersion != other.dspVersion) return false
    return true
  }

  // The result is cached in the base class's hashCode slot, with 0 meaning not yet computed. A
  // message whose hash really works out to 0 is recomputed on every call.
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. If the
      // running value is h and posType is null, the step gives h*37.
      result = result * 37 + (posType?.hashCode() ?: 0)
      result = result * 37 + (posStyle?.hashCode() ?: 0)
      result = result * 37 + (placementId?.hashCode() ?: 0)
      result = result * 37 + (channel?.hashCode() ?: 0)
      result = result * 37 + (floorPrice?.hashCode() ?: 0)
      result = result * 37 + (thirdPosEcpm?.hashCode() ?: 0)
      result = result * 37 + adNotClickableAreaList.hashCode()
      result = result * 37 + (adnBidEcpm?.hashCode() ?: 0)
      result = result * 37 + (dspVersion?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  // Null fields and an empty list are left out. Strings pass through sanitize before being added.
  // For example, posType=BANNER and floorPrice=100 with everything else unset print as
  // ChannelPlacement{posType=BANNER, floorPrice=100}.
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (posType != null) result += """posType=$posType"""
    if (posStyle != null) result += """posStyle=$posStyle"""
    if (placementId != null) result += """placementId=${sanitize(placementId)}"""
    if (channel != null) result += """channel=$channel"""
    if (floorPrice != null) result += """floorPrice=$floorPrice"""
    if (thirdPosEcpm != null) result += """thirdPosEcpm=$thirdPosEcpm"""
    if (adNotClickableAreaList.isNotEmpty())
        result += """adNotClickableAreaList=$adNotClickableAreaList"""
    if (adnBidEcpm != null) result += """adnBidEcpm=$adnBidEcpm"""
    if (dspVersion != null) result += """dspVersion=${sanitize(dspVersion)}"""
    return result.joinToString(prefix = "ChannelPlacement{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChannelPlacement> = object : ProtoAdapter<ChannelPlacement>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelPlacement::class, 
      "type.googleapis.com/ChannelPlacement", 
      PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // The total must match exactly the bytes that encode writes, since it is used when this
      // message is length-prefixed inside another. For null fields, encodedSizeWithTag contributes
      // 0.
      public override fun encodedSize(`value`: ChannelPlacement): Int {
        var size = value.unknownFields.size
        size += PosType.ADAPTER.encodedSizeWithTag(1, value.posType)
        size += PosStyle.ADAPTER.encodedSizeWithTag(2, value.posStyle)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.placementId)
        size += Channel.ADAPTER.encodedSizeWithTag(4, value.channel)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.floorPrice)
        size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.thirdPosEcpm)
        // asRepeated sizes every element of the list under tag 7. An empty list adds nothing.
        size += AdNotClickableArea.ADAPTER.asRepeated().encodedSizeWithTag(7,
            value.adNotClickableAreaList)
        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(8, value.adnBidEcpm)
        size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.dspVersion)
        return size
      }

      // Writes the known fields in ascending tag order and then appends the preserved unknown
      // bytes unchanged.
      public override fun encode(writer: ProtoWriter, `value`: ChannelPlacement) {
        PosType.ADAPTER.encodeWithTag(writer, 1, value.posType)
        PosStyle.ADAPTER.encodeWithTag(writer, 2, value.posStyle)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placementId)
        Channel.ADAPTER.encodeWithTag(writer, 4, value.channel)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.floorPrice)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.thirdPosEcpm)
        AdNotClickableArea.ADAPTER.asRepeated().encodeWithTag(writer, 7,
            value.adNotClickableAreaList)
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 8, value.adnBidEcpm)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.dspVersion)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds output from the end backwards, so the steps run in the opposite
      // order. This yields the same byte layout as the forward encode: tags 1 to 9, then unknown
      // fields.
      public override fun encode(writer: ReverseProtoWriter, `value`: ChannelPlacement) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.dspVersion)
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 8, value.adnBidEcpm)
        AdNotClickableArea.ADAPTER.asRepeated().encodeWithTag(writer, 7,
            value.adNotClickableAreaList)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.thirdPosEcpm)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.floorPrice)
        Channel.ADAPTER.encodeWithTag(writer, 4, value.channel)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placementId)
        PosStyle.ADAPTER.encodeWithTag(writer, 2, value.posStyle)
        PosType.ADAPTER.encodeWithTag(writer, 1, value.posType)
      }

      // Each field starts as null (the list as empty) and is overwritten as its tag appears. A
      // repeated scalar tag keeps the last value read. forEachTag returns the bytes collected for
      // unknown tags.
      public override fun decode(reader: ProtoReader): ChannelPlacement {
        var posType: PosType? = null
        var posStyle: PosStyle? = null
        var placementId: String? = null
        var channel: Channel? = null
        var floorPrice: Int? = null
        var thirdPosEcpm: Int? = null
        val adNotClickableAreaList = mutableListOf<AdNotClickableArea>()
        var adnBidEcpm: Double? = null
        var dspVersion: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An enum number with no matching constant makes the adapter throw. The raw number is
            // then stored as an unknown varint under the same tag, so re-encoding writes it back.
            // For example, posType 9 leaves posType null but keeps 9 under tag 1.
            1 -> try {
                posType = PosType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> try {
                posStyle = PosStyle.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> placementId = ProtoAdapter.STRING.decode(reader)
            4 -> try {
                channel = Channel.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> floorPrice = ProtoAdapter.INT32.decode(reader)
            6 -> thirdPosEcpm = ProtoAdapter.INT32.decode(reader)
            // tryDecode appends to the list rather than assigning, so several tag 7 entries
            // accumulate in wire order. An unrecognised area number is kept as an unknown varint,
            // like the other enum fields.
            7 -> try {
                AdNotClickableArea.ADAPTER.tryDecode(reader, adNotClickableAreaList)
            } catch (e: EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            8 -> adnBidEcpm = ProtoAdapter.DOUBLE.decode(reader)
            9 -> dspVersion = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelPlacement(
          posType = posType,
          posStyle = posStyle,
          placementId = placementId,
          channel = channel,
          floorPrice = floorPrice,
          thirdPosEcpm = thirdPosEcpm,
          adNotClickableAreaList = adNotClickableAreaList,
          adnBidEcpm = adnBidEcpm,
          dspVersion = dspVersion,
          unknownFields = unknownFields
        )
      }

      // No field here is marked for redaction, so redacting only discards the unknown bytes and
      // keeps every known field.
      public override fun redact(`value`: ChannelPlacement): ChannelPlacement = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }

  // Numbering starts at 1 and has no 0 constant, unlike the other two enums, and its adapter is
  // given null where the others name their zero-valued constant.
  public enum class AdNotClickableArea(
    override val `value`: Int
  ) : WireEnum {
    TITLE(1),
    PIC(2),
    BUTTON(3),
    LOGO(4),
    ADVERTISER(5),
    OTHER(6),
    ICON_ADS(7),
    DESC(8),
    MORE_BUTTON(9),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<AdNotClickableArea> = object :
          EnumAdapter<AdNotClickableArea>(AdNotClickableArea::class, PROTO_2, null) {
        // Delegates to the companion lookup, so the adapter and direct callers map numbers the
        // same way.
        public override fun fromValue(`value`: Int): AdNotClickableArea? =
            AdNotClickableArea.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): AdNotClickableArea? = when (value) {
        1 -> TITLE
        2 -> PIC
        3 -> BUTTON
        4 -> LOGO
        5 -> ADVERTISER
        6 -> OTHER
        7 -> ICON_ADS
        8 -> DESC
        9 -> MORE_BUTTON
        else -> null
      }
    }
  }

  // Values run 0 to 10 and then jump to 15. Numbers 11 to 14 have no constant.
  public enum class PosStyle(
    override val `value`: Int
  ) : WireEnum {
    UNKNOWN_STYLE(0),
    HORIZONTAL_SMALL(1),
    HORIZONTAL_MIDDLE(2),
    HORIZONTAL_LARGE(3),
    HORIZONTAL_NATIVE_SMALL(4),
    HORIZONTAL_NATIVE_LARGE(5),
    ICON(6),
    VERTICAL_LARGE_1(7),
    VERTICAL_LARGE_2(8),
    FULL(9),
    RANK_LIST(10),
    RANKINGS(15),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<PosStyle> = object : EnumAdapter<PosStyle>(
        PosStyle::class, 
        PROTO_2, 
        UNKNOWN_STYLE
      ) {
        public override fun fromValue(`value`: Int): PosStyle? = PosStyle.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): PosStyle? = when (value) {
        0 -> UNKNOWN_STYLE
        1 -> HORIZONTAL_SMALL
        2 -> HORIZONTAL_MIDDLE
        3 -> HORIZONTAL_LARGE
        4 -> HORIZONTAL_NATIVE_SMALL
        5 -> HORIZONTAL_NATIVE_LARGE
        6 -> ICON
        7 -> VERTICAL_LARGE_1
        8 -> VERTICAL_LARGE_2
        9 -> FULL
        10 -> RANK_LIST
        15 -> RANKINGS
        else -> null
      }
    }
  }

  // Values are contiguous from 0 to 7, with 0 as UNKNOWN_TYPE, the constant handed to this enum's
  // adapter.
  public enum class PosType(
    override val `value`: Int
  ) : WireEnum {
    UNKNOWN_TYPE(0),
    NATIVE(1),
    BANNER(2),
    INTERSTITIAL(3),
    REWARDED(4),
    APP_OPEN(5),
    FLOATER(6),
    ICON_AD(7),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<PosType> = object : EnumAdapter<PosType>(
        PosType::class, 
        PROTO_2, 
        UNKNOWN_TYPE
      ) {
        public override fun fromValue(`value`: Int): PosType? = PosType.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): PosType? = when (value) {
        0 -> UNKNOWN_TYPE
        1 -> NATIVE
        2 -> BANNER
        3 -> INTERSTITIAL
        4 -> REWARDED
        5 -> APP_OPEN
        6 -> FLOATER
        7 -> ICON_AD
        else -> null
      }
    }
  }
}
