/*
 * Holds an immutable proto3 response message: an integer code, a message string and a map from
 * string keys to AdValidityList values, with unrecognised tags kept as raw bytes. ADAPTER converts
 * between this class and the wire format; its size, forward encode, reverse encode and decode
 * steps must stay consistent in tags and in leaving out default values. A response whose code is 0
 * and msg is empty encodes to nothing but its map entries and unknown bytes, and decodes back the
 * same way.
 */
package com.heytap.ad.show.protocol.entity

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

class AdValidityResponse(
  code: Int = 0,
  msg: String = "",
  data_: Map<String, AdValidityList> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AdValidityResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val code: Int = code

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val msg: String = msg

  /**
   * declaredName ties the Kotlin property data_ to the schema field named data, so JSON and schema
   * tooling use the schema name.
   */
  @field:WireField(
    tag = 3,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.heytap.ad.show.protocol.entity.AdValidityList#ADAPTER",
    declaredName = "data",
    schemaIndex = 2
  )
  /**
   * Stored as an immutable copy, so a mutable map passed in, such as the one decode builds, cannot
   * change later.
   */
  val data_: Map<String, AdValidityList> = immutableCopyOf("data_", data_)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields are compared too, so preserved raw bytes affect equality.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AdValidityResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (code != other.code) return false
    if (msg != other.msg) return false
    if (data_ != other.data_) return false
    return true
  }

  /**
   * Cached like the request hash: 0 marks "not computed", so a true hash of 0 is recomputed on
   * each call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + code.hashCode()
      result = result * 37 + msg.hashCode()
      result = result * 37 + data_.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * code and msg always print, even at defaults; the map appears only when it has entries.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """code=$code"""
    result += """msg=${sanitize(msg)}"""
    if (data_.isNotEmpty()) result += """data_=$data_"""
    return result.joinToString(prefix = "AdValidityResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    code: Int = this.code,
    msg: String = this.msg,
    data_: Map<String, AdValidityList> = this.data_,
    unknownFields: ByteString = this.unknownFields
  ): AdValidityResponse = AdValidityResponse(code, msg, data_, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AdValidityResponse> = object :
        ProtoAdapter<AdValidityResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      AdValidityResponse::class, 
      "type.googleapis.com/adproto.AdValidityResponse", 
      Syntax.PROTO_3, 
      null, 
      "AdValidityResponse.proto"
    ) {
      // Built on first use, so AdValidityList.ADAPTER is read only when a response is first
      // encoded or decoded.
      private val dataAdapter: ProtoAdapter<Map<String, AdValidityList>> by lazy {
        ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, AdValidityList.ADAPTER)
      }

      // Must match encode byte for byte; for example code 200 adds 3 bytes (tag byte plus a 2-byte
      // varint), and an empty map adds nothing.
      override fun encodedSize(value: AdValidityResponse): Int {
        var size = value.unknownFields.size
        if (value.code != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.code)
        if (value.msg != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg)
        size += dataAdapter.encodedSizeWithTag(3, value.data_)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AdValidityResponse) {
        if (value.code != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code)
        if (value.msg != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        dataAdapter.encodeWithTag(writer, 3, value.data_)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer works back to front, so unknown bytes go first and tag 1 last to match the
      // forward layout.
      override fun encode(writer: ReverseProtoWriter, value: AdValidityResponse) {
        writer.writeBytes(value.unknownFields)
        dataAdapter.encodeWithTag(writer, 3, value.data_)
        if (value.msg != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        if (value.code != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code)
      }

      // Missing tags leave code 0, msg "" and an empty map; repeated tag-3 entries are merged,
      // with a later duplicate key overwriting the earlier one.
      override fun decode(reader: ProtoReader): AdValidityResponse {
        var code: Int = 0
        var msg: String = ""
        val data_ = mutableMapOf<String, AdValidityList>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> code = ProtoAdapter.INT32.decode(reader)
            2 -> msg = ProtoAdapter.STRING.decode(reader)
            3 -> data_.putAll(dataAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return AdValidityResponse(
          code = code,
          msg = msg,
          data_ = data_,
          unknownFields = unknownFields
        )
      }

      // Only map values are redacted through AdValidityList's adapter; code and msg are kept, and
      // unknown bytes are dropped.
      override fun redact(value: AdValidityResponse): AdValidityResponse = value.copy(
        data_ = value.data_.redactElements(AdValidityList.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
