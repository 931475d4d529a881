/*
 * An immutable protobuf message that holds three optional strings (region, language and country)
 * in tags 1 to 3, plus any unrecognised bytes kept from decoding. All wire handling goes through
 * the companion ADAPTER, which sizes, encodes forward or in reverse, decodes and redacts
 * instances. newBuilder always throws, so changes are made through copy, and equals and hashCode
 * cover the three strings and the unknown bytes.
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

@Suppress("UNCHECKED_CAST")
class LocalInfo(
  region: String? = null,
  language: String? = null,
  country: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<LocalInfo, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  val region: String? = region

  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val language: String? = language

  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  val country: String? = country

  /**
   * Always throws AssertionError, so use copy to derive a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LocalInfo) return false
    // Differing unknown bytes alone are enough to make two instances unequal.
    if (unknownFields != other.unknownFields) return false
    if (region != other.region) return false
    if (language != other.language) return false
    if (country != other.country) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in Message's hashCode field with 0 meaning not yet computed, so a genuine
    // hash of 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (region?.hashCode() ?: 0)
      result = result * 37 + (language?.hashCode() ?: 0)
      result = result * 37 + (country?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null values are omitted, and each present string goes through sanitize before the parts are
    // joined.
    if (region != null) result += """region=${sanitize(region)}"""
    if (language != null) result += """language=${sanitize(language)}"""
    if (country != null) result += """country=${sanitize(country)}"""
    return result.joinToString(prefix = "LocalInfo{", separator = ", ", postfix = "}")
  }

  fun copy(
    region: String? = this.region,
    language: String? = this.language,
    country: String? = this.country,
    unknownFields: ByteString = this.unknownFields,
  ): LocalInfo = LocalInfo(region, language, country, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LocalInfo> = object : ProtoAdapter<LocalInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      LocalInfo::class, 
      "type.googleapis.com/LocalInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(`value`: LocalInfo): Int {
        var size = value.unknownFields.size
        // A null value adds nothing. A set string costs a tag byte, a length varint and its UTF-8
        // bytes, so country = "DE" takes 1 + 1 + 2 = 4 bytes.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.region)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.language)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.country)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LocalInfo) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.region)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.language)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.country)
        writer.writeBytes(value.unknownFields)
      }

      // The fields are written back to front so the finished bytes hold tags 1, 2 and 3 followed
      // by the unknown bytes, matching the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: LocalInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.country)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.language)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.region)
      }

      override fun decode(reader: ProtoReader): LocalInfo {
        var region: String? = null
        var language: String? = null
        var country: String? = null
        // A repeated tag keeps its last value, missing tags stay null, and any other tag is copied
        // into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> region = ProtoAdapter.STRING.decode(reader)
            2 -> language = ProtoAdapter.STRING.decode(reader)
            3 -> country = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LocalInfo(
          region = region,
          language = language,
          country = country,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared, and region, language and country pass through
      // redaction unchanged.
      override fun redact(`value`: LocalInfo): LocalInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version number used when the message is serialized with Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}
