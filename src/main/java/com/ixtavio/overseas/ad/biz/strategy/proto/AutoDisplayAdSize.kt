/*
 * Defines an immutable protobuf message carrying an optional width and height as INT32 values,
 * with the ProtoAdapter that sizes, writes, reads and redacts it. decode fills the two values from
 * tags 1 and 2 and keeps any other tag in unknownFields. The encode methods write width, height
 * and then those unknown bytes. A missing dimension stays null, while an explicit 0 is written and
 * read back as 0, so the two cases stay distinct.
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

public class AutoDisplayAdSize(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  public val width: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 1,
  )
  public val height: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AutoDisplayAdSize, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; use the constructor or copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AutoDisplayAdSize) return false
    // Unknown bytes are compared too, so equal width and height alone do not make two instances
    // equal.
    if (unknownFields != other.unknownFields) return false
    if (width != other.width) return false
    if (height != other.height) return false
    return true
  }

  public override fun hashCode(): Int {
    // With unknown-field hash U, width 2 and height 3, the result is (U * 37 + 2) * 37 + 3, that
    // is 1369U + 77 wrapped to 32 bits. It is cached in the base class unless it comes out as 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (width?.hashCode() ?: 0)
      result = result * 37 + (height?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null sizes are omitted, so width 320 alone prints AutoDisplayAdSize{width=320}, and no sizes
    // at all prints AutoDisplayAdSize{}.
    if (width != null) result += """width=$width"""
    if (height != null) result += """height=$height"""
    return result.joinToString(prefix = "AutoDisplayAdSize{", separator = ", ", postfix = "}")
  }

  public fun copy(
    width: Int? = this.width,
    height: Int? = this.height,
    unknownFields: ByteString = this.unknownFields,
  ): AutoDisplayAdSize = AutoDisplayAdSize(width, height, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AutoDisplayAdSize> = object :
        ProtoAdapter<AutoDisplayAdSize>(
          FieldEncoding.LENGTH_DELIMITED, 
          AutoDisplayAdSize::class, 
          "type.googleapis.com/AutoDisplayAdSize", 
          Syntax.PROTO_2, 
          null, 
          "adstrategy.proto"
        ) {
      // For width 320 and height 50, the width takes one key byte plus a two-byte varint, which is
      // 3, and the height takes one key byte plus one byte, which is 2. That gives 5 bytes before
      // the unknown fields.
      public override fun encodedSize(value: AutoDisplayAdSize): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.width)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.height)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: AutoDisplayAdSize) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.width)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.height)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so unknown fields, then height, then width produce
      // the same bytes as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: AutoDisplayAdSize) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.height)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.width)
      }

      public override fun decode(reader: ProtoReader): AutoDisplayAdSize {
        var width: Int? = null
        var height: Int? = null
        // A repeated tag overwrites the earlier value, and unlisted tags are collected into the
        // bytes that forEachTag returns.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> width = ProtoAdapter.INT32.decode(reader)
            2 -> height = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AutoDisplayAdSize(
          width = width,
          height = height,
          unknownFields = unknownFields
        )
      }

      // Both dimensions are kept; only the unknown bytes are dropped.
      public override fun redact(`value`: AutoDisplayAdSize): AutoDisplayAdSize = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed Java serialization id; changing it breaks reading of previously serialized instances.
    private const val serialVersionUID: Long = 0L
  }
}
