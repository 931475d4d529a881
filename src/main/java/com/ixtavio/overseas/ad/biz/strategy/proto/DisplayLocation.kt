/*
 * An immutable protobuf message that holds four optional int64 values (left, top, right and
 * bottom) in tags 1 to 4, along with any unrecognised bytes kept from decoding. The companion
 * ADAPTER handles all wire work. encodedSize adds up the size of each field, and the two encode
 * methods produce the same bytes, one working forward and one in reverse. decode rebuilds an
 * instance and keeps any unknown tags. newBuilder always throws, so copy is the way to derive a
 * changed instance, while equals and hashCode cover the four values and the unknown bytes.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

/**
 * A null value means the field is absent: it is skipped when encoding and left out of toString.
 */
@Suppress("UNCHECKED_CAST")
class DisplayLocation(
  `left`: Long? = null,
  top: Long? = null,
  `right`: Long? = null,
  bottom: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisplayLocation, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 0,
  )
  val `left`: Long? = `left`

  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 1,
  )
  val top: Long? = top

  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 2,
  )
  val `right`: Long? = `right`

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 3,
  )
  val bottom: Long? = bottom

  /**
   * Always throws AssertionError, so callers must use copy to get a modified instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayLocation) return false
    // Unknown bytes are compared first, so two instances with equal values but different
    // unrecognised fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (`left` != other.`left`) return false
    if (top != other.top) return false
    if (`right` != other.`right`) return false
    if (bottom != other.bottom) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in Message's hashCode field, where 0 means not yet computed, so a real
    // hash of 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null value adds 0. For example, with left = 5 and the rest null, this step adds 5 to 37
      // times the unknown-bytes hash, and the later steps only multiply by 37.
      result = result * 37 + (`left`?.hashCode() ?: 0)
      result = result * 37 + (top?.hashCode() ?: 0)
      result = result * 37 + (`right`?.hashCode() ?: 0)
      result = result * 37 + (bottom?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null values are listed and unknown bytes are never shown, so an instance with all
    // values null prints DisplayLocation{}.
    if (`left` != null) result += """left=${`left`}"""
    if (top != null) result += """top=$top"""
    if (`right` != null) result += """right=${`right`}"""
    if (bottom != null) result += """bottom=$bottom"""
    return result.joinToString(prefix = "DisplayLocation{", separator = ", ", postfix = "}")
  }

  fun copy(
    `left`: Long? = this.`left`,
    top: Long? = this.top,
    `right`: Long? = this.`right`,
    bottom: Long? = this.bottom,
    unknownFields: ByteString = this.unknownFields,
  ): DisplayLocation = DisplayLocation(`left`, top, `right`, bottom, unknownFields)

  companion object {
    // LENGTH_DELIMITED encoding with proto2 rules and no identity value, registered under this
    // type URL and the adstrategy.proto source name.
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayLocation> = object : ProtoAdapter<DisplayLocation>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisplayLocation::class, 
      "type.googleapis.com/DisplayLocation", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // A null value costs 0 bytes. A set value costs one tag byte plus its varint: left = 5 takes
      // 2 bytes, while a negative value takes 11 bytes because a negative int64 needs a 10-byte
      // varint.
      override fun encodedSize(`value`: DisplayLocation): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.`left`)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.top)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.`right`)
        size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.bottom)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DisplayLocation) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.`left`)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.top)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.`right`)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.bottom)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills from the end, so writing the unknown bytes first and then tags 4
      // down to 1 gives the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: DisplayLocation) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.bottom)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.`right`)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.top)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.`left`)
      }

      override fun decode(reader: ProtoReader): DisplayLocation {
        var `left`: Long? = null
        var top: Long? = null
        var `right`: Long? = null
        var bottom: Long? = null
        // A repeated tag overwrites the earlier value, absent tags stay null, and unrecognised
        // tags are collected into the returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> `left` = ProtoAdapter.INT64.decode(reader)
            2 -> top = ProtoAdapter.INT64.decode(reader)
            3 -> `right` = ProtoAdapter.INT64.decode(reader)
            4 -> bottom = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayLocation(
          left = `left`,
          top = top,
          right = `right`,
          bottom = bottom,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps all four values and drops only the unknown bytes.
      override fun redact(`value`: DisplayLocation): DisplayLocation = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
