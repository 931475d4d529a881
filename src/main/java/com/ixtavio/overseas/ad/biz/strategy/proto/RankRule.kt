/*
 * Holds an optional integer rank type and a string rank order as a proto2 message, keeping the
 * bytes of unrecognized fields. The companion ADAPTER reads it from the wire and writes it back
 * with tag 1 for the type and tag 2 for the order, while equals, hashCode and toString work on the
 * same two values plus those bytes.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class RankRule(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  val rankType: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val rankOrder: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RankRule, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Arguments left out keep this instance's values, so copy(rankOrder = null) clears only the
   * order.
   */
  fun copy(
    rankType: Int? = this.rankType,
    rankOrder: String? = this.rankOrder,
    unknownFields: ByteString = this.unknownFields,
  ): RankRule = RankRule(rankType, rankOrder, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RankRule) return false
    if (unknownFields != other.unknownFields) return false
    if (rankType != other.rankType) return false
    if (rankOrder != other.rankOrder) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    // Computed once and cached in the inherited hashCode field; 0 marks it unset, so a hash that
    // is truly 0 is recalculated on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + rankType.hashCode()
      result = result * 37 + rankOrder.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An instance with only rankType = 2 prints as RankRule{rankType=2}.
    if (rankType != null) result += """rankType=$rankType"""
    if (rankOrder != null) result += """rankOrder=${sanitize(rankOrder)}"""
    return result.joinToString(prefix = "RankRule{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<RankRule> = object : ProtoAdapter<RankRule>(
      FieldEncoding.LENGTH_DELIMITED, 
      RankRule::class, 
      "type.googleapis.com/RankRule", 
      PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: RankRule): Int {
        var size = value.unknownFields.size
        // Null fields contribute no bytes; rankType = 1 costs a key byte and a one-byte varint, 2
        // bytes in total.
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.rankType)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.rankOrder)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RankRule) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.rankType)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.rankOrder)
        // Unknown bytes follow the known fields, so a decode and re-encode passes them through.
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front into a buffer that grows toward its start, giving the same byte
      // order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: RankRule) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.rankOrder)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.rankType)
      }

      override fun decode(reader: ProtoReader): RankRule {
        var rankType: Int? = null
        var rankOrder: String? = null
        // Each known tag overwrites its variable, so a duplicate tag 1 leaves the later value; all
        // other tags are collected into the returned unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> rankType = ProtoAdapter.INT32.decode(reader)
            2 -> rankOrder = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RankRule(
          rankType = rankType,
          rankOrder = rankOrder,
          unknownFields = unknownFields
        )
      }

      // Both declared fields survive; only unrecognized data is removed.
      override fun redact(value: RankRule): RankRule = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
