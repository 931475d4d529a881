/*
 * Holds an immutable proto3 request message: a map from string keys to AdIdList values plus
 * region, brand and an integer SDK version code, with any tags it does not recognise kept as raw
 * bytes. ADAPTER is the only way in and out of the wire format: encodedSize, the two encode
 * methods and decode must agree on tags and on skipping default values. Values that equal their
 * defaults ("" and 0) are never written, so a decoded message cannot tell an absent field from one
 * set to its default. redact and copy build new instances, because all fields are read-only.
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

class AdValidityRequest(
  posAdMap: Map<String, AdIdList> = emptyMap(),
  region: String = "",
  brand: String = "",
  sdkVersionCode: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AdValidityRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * OMIT_IDENTITY means an empty region is left off the wire and decodes back to "".
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val region: String = region

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  val brand: String = brand

  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3
  )
  val sdkVersionCode: Int = sdkVersionCode

  @field:WireField(
    tag = 1,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.heytap.ad.show.protocol.entity.AdIdList#ADAPTER",
    schemaIndex = 0
  )
  /**
   * The caller's map is stored as an immutable copy, so later changes to the passed map do not
   * alter this message or its cached hash.
   */
  val posAdMap: Map<String, AdIdList> = immutableCopyOf("posAdMap", posAdMap)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * The builder is hidden from Kotlin and throws AssertionError if reached; use copy to derive
   * changed instances.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown fields take part in equality, so two requests with the same known values but different
   * preserved raw bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AdValidityRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (posAdMap != other.posAdMap) return false
    if (region != other.region) return false
    if (brand != other.brand) return false
    if (sdkVersionCode != other.sdkVersionCode) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, with 0 meaning "not yet computed"; a
   * message whose hash really is 0 recomputes it on every call, which is safe because every field
   * is immutable.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + posAdMap.hashCode()
      result = result * 37 + region.hashCode()
      result = result * 37 + brand.hashCode()
      result = result * 37 + sdkVersionCode.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * An empty map is left out, but the scalars are always printed, even at their defaults; strings
   * go through sanitize before being joined.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (posAdMap.isNotEmpty()) result += """posAdMap=$posAdMap"""
    result += """region=${sanitize(region)}"""
    result += """brand=${sanitize(brand)}"""
    result += """sdkVersionCode=$sdkVersionCode"""
    return result.joinToString(prefix = "AdValidityRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    posAdMap: Map<String, AdIdList> = this.posAdMap,
    region: String = this.region,
    brand: String = this.brand,
    sdkVersionCode: Int = this.sdkVersionCode,
    unknownFields: ByteString = this.unknownFields
  ): AdValidityRequest = AdValidityRequest(posAdMap, region, brand, sdkVersionCode, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AdValidityRequest> = object : ProtoAdapter<AdValidityRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AdValidityRequest::class, 
      "type.googleapis.com/adproto.AdValidityRequest", 
      Syntax.PROTO_3, 
      null, 
      "AdValidityRequest.proto"
    ) {
      // lazy defers reading AdIdList.ADAPTER until the first encode or decode, not while this
      // companion object is being initialised.
      private val posAdMapAdapter: ProtoAdapter<Map<String, AdIdList>> by lazy {
        ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, AdIdList.ADAPTER)
      }

      // Must return exactly the byte count encode writes. For example, region "CN" adds 4 bytes
      // (tag byte, length byte, two characters) and sdkVersionCode 1 adds 2, while a negative
      // version code costs 11 because int32 negatives are written as 10-byte varints.
      override fun encodedSize(value: AdValidityRequest): Int {
        var size = value.unknownFields.size + posAdMapAdapter.encodedSizeWithTag(1, value.posAdMap)
        if (value.region != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.region)
        if (value.brand != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.brand)
        if (value.sdkVersionCode != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.sdkVersionCode)
        return size
      }

      // Writes fields in ascending tag order and appends the preserved unknown bytes last.
      override fun encode(writer: ProtoWriter, value: AdValidityRequest) {
        posAdMapAdapter.encodeWithTag(writer, 1, value.posAdMap)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.region)
        if (value.brand != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.brand)
        if (value.sdkVersionCode != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.sdkVersionCode)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so steps run in the opposite order to
      // the forward encode to give the same byte layout.
      override fun encode(writer: ReverseProtoWriter, value: AdValidityRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.sdkVersionCode != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4,
            value.sdkVersionCode)
        if (value.brand != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.brand)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.region)
        posAdMapAdapter.encodeWithTag(writer, 1, value.posAdMap)
      }

      // Fields start at their proto3 defaults so absent tags decode as "", 0 or an empty map; for
      // a repeated scalar tag the last value wins.
      override fun decode(reader: ProtoReader): AdValidityRequest {
        val posAdMap = mutableMapOf<String, AdIdList>()
        var region: String = ""
        var brand: String = ""
        var sdkVersionCode: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each map entry arrives as its own tag-1 record, so entries accumulate; a key seen
            // twice keeps its later value.
            1 -> posAdMap.putAll(posAdMapAdapter.decode(reader))
            2 ->region = ProtoAdapter.STRING.decode(reader)
            3 ->brand = ProtoAdapter.STRING.decode(reader)
            4 ->sdkVersionCode = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AdValidityRequest(
          posAdMap = posAdMap,
          region = region,
          brand = brand,
          sdkVersionCode = sdkVersionCode,
          unknownFields = unknownFields
        )
      }

      // Redaction passes each map value through AdIdList's redaction and drops unknown bytes, but
      // keeps region, brand and sdkVersionCode as they are.
      override fun redact(value: AdValidityRequest): AdValidityRequest = value.copy(
        posAdMap = value.posAdMap.redactElements(AdIdList.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
