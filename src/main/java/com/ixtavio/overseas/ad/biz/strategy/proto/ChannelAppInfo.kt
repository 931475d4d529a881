/*
 * Pairs an optional Channel with an app id string as a proto2 message, with a companion ADAPTER
 * for the Wire byte form. Unrecognized tags are kept as unknown-field bytes and written back on
 * encode. A channel number this enum lacks is kept the same way instead of failing the decode.
 * Equality, hashing and toString cover both fields, and the unknown bytes also count toward
 * equality and hashing.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class ChannelAppInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.Channel#ADAPTER",
    schemaIndex = 0
  )
  val channel: Channel? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val appId: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ChannelAppInfo, Nothing>(ADAPTER, unknownFields) {
  /**
   * This always throws; copy is the only way to derive a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  fun copy(
    channel: Channel? = this.channel,
    appId: String? = this.appId,
    unknownFields: ByteString = this.unknownFields
  ): ChannelAppInfo = ChannelAppInfo(channel, appId, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelAppInfo) return false
    if (unknownFields != other.unknownFields) return false
    if (channel != other.channel) return false
    if (appId != other.appId) return false
    return true
  }

  /**
   * The hash is cached like the other messages': 0 means uncomputed, and the mix starts from the
   * unknown-bytes hash, then folds in channel and appId times 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (channel?.hashCode() ?: 0)
      result = result * 37 + (appId?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (channel != null) result += """channel=$channel"""
    if (appId != null) result += """appId=${sanitize(appId)}"""
    return result.joinToString(prefix = "ChannelAppInfo{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ChannelAppInfo> = object : ProtoAdapter<ChannelAppInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelAppInfo::class, 
      "type.googleapis.com/ChannelAppInfo", 
      Syntax.PROTO_2, 
      null, "adstrategy.proto"
    ) {
      // Null fields contribute zero bytes, so an empty message costs only its unknown bytes.
      override fun encodedSize(`value`: ChannelAppInfo): Int = 
        value.unknownFields.size + Channel.ADAPTER.encodedSizeWithTag(1, value.channel) +
            ProtoAdapter.STRING.encodedSizeWithTag(2, value.appId)

      // Tag 1 goes out before tag 2, and the unknown bytes follow, including any unrecognized
      // channel number saved during decode.
      override fun encode(writer: ProtoWriter, `value`: ChannelAppInfo) {
        Channel.ADAPTER.encodeWithTag(writer, 1, value.channel)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer gets the calls in mirrored order so that its output matches the forward
      // layout.
      override fun encode(writer: ReverseProtoWriter, `value`: ChannelAppInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId)
        Channel.ADAPTER.encodeWithTag(writer, 1, value.channel)
      }

      override fun decode(reader: ProtoReader): ChannelAppInfo {
        var channel: Channel? = null
        var appId: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unrecognized channel number such as 13 leaves channel null and is stored as a
            // varint unknown field under tag 1, so re-encoding still emits 13.
            1 -> try {
              channel = Channel.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> appId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelAppInfo(
          channel = channel,
          appId = appId,
          unknownFields = unknownFields
        )
      }

      // Clearing the unknown bytes also discards any unrecognized channel number saved there;
      // channel and appId themselves are kept.
      override fun redact(`value`: ChannelAppInfo): ChannelAppInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
