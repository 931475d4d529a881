/*
 * Defines an immutable protobuf message with two optional fields, an INT32 version code (tag 1)
 * and a string version name (tag 2), and keeps the bytes of unrecognized tags as unknown fields.
 * The companion ADAPTER converts it to and from wire bytes: decode walks the tags into the two
 * fields, and both encode paths emit the same field order followed by the unknown bytes. equals
 * and hashCode also take the unknown fields into account, while toString shows only the set known
 * fields.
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

/**
 * SDK Info
 */
class SdkInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0
  )
  val verCode: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val verName: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SdkInfo, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so new variants must come from copy or the constructor.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Each parameter defaults to the current value, so naming only the changed field keeps the rest.
   */
  public fun copy(
    verCode: Int? = this.verCode,
    verName: String? = this.verName,
    unknownFields: ByteString = this.unknownFields
  ): SdkInfo = SdkInfo(verCode, verName, unknownFields)

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SdkInfo) return false
    // Two messages with equal version fields but different retained unknown bytes are therefore
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (verCode != other.verCode) return false
    if (verName != other.verName) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    // Zero means not yet computed; a message whose hash really is zero is recomputed on each call,
    // with the same result.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (verCode?.hashCode() ?: 0)
      result = result * 37 + (verName?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (verCode != null) result += """verCode=$verCode"""
    // Null fields are omitted, so a message with only verCode 3 prints as SdkInfo{verCode=3}.
    if (verName != null) result += """verName=${sanitize(verName)}"""
    return result.joinToString(prefix = "SdkInfo{", separator = ", ", postfix = "}")
  }

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<SdkInfo> = object : ProtoAdapter<SdkInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      SdkInfo::class, 
      "type.googleapis.com/SdkInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      public override fun encodedSize(value: SdkInfo): Int {
        // A null field adds nothing to the size, matching encode, which writes nothing for it.
        var size = value.unknownFields.size
        size += INT32.encodedSizeWithTag(1, value.verCode)
        size += STRING.encodedSizeWithTag(2, value.verName)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: SdkInfo): Unit {
        INT32.encodeWithTag(writer, 1, value.verCode)
        STRING.encodeWithTag(writer, 2, value.verName)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so these steps run backwards to produce the same
      // bytes as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: SdkInfo): Unit {
        writer.writeBytes(value.unknownFields)
        STRING.encodeWithTag(writer, 2, value.verName)
        INT32.encodeWithTag(writer, 1, value.verCode)
      }

      public override fun decode(reader: ProtoReader): SdkInfo {
        var verCode: Int? = null
        var verName: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> verCode = INT32.decode(reader)
            // A repeated tag overwrites the earlier value, so the last occurrence wins.
            2 -> verName = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SdkInfo(
          verCode = verCode,
          verName = verName,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are cleared; both version fields are kept.
      public override fun redact(value: SdkInfo): SdkInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
