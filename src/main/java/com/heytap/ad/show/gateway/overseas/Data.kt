/*
 * Holds a response id string and a map from string keys to AdPosData values, and converts them to
 * and from proto3 bytes through the companion ADAPTER. Decoding keeps the last id, merges map
 * entries and collects unrecognised tags as unknownFields. Encoding writes id only when it is
 * non-empty, then the map, then those unknown bytes. Instances are immutable, so copy is the way
 * to change a field, and the hash is cached after its first computation.
 */
package com.heytap.ad.show.gateway.overseas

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

/**
 * Ads of a response, keyed by placement id.
 */
public class Data(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val id: String = "",
  posMap: Map<String, AdPosData> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Data, Nothing>(ADAPTER, unknownFields) {
  /**
   * The map has no OMIT_IDENTITY label because each key is written as its own tag 2 entry, so an
   * empty map adds no bytes.
   */
  @field:WireField(
    tag = 2,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.heytap.ad.show.gateway.overseas.AdPosData#ADAPTER",
    schemaIndex = 1,
  )
  public val posMap: Map<String, AdPosData> = immutableCopyOf("posMap", posMap)

  /**
   * This always throws, so build instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Data) return false
    // Preserved unknown bytes count toward equality, so two values with the same id and map but
    // different unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (posMap != other.posMap) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode is the cache field from Message, and 0 means not yet computed, so a value whose
    // hash works out to 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + posMap.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // id is always shown after passing through sanitize, while posMap appears only when it has
    // entries.
    result += """id=${sanitize(id)}"""
    if (posMap.isNotEmpty()) result += """posMap=$posMap"""
    return result.joinToString(prefix = "Data{", separator = ", ", postfix = "}")
  }

  public fun copy(
    id: String = this.id,
    posMap: Map<String, AdPosData> = this.posMap,
    unknownFields: ByteString = this.unknownFields,
  ): Data = Data(id, posMap, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Data> = object : ProtoAdapter<Data>(
      FieldEncoding.LENGTH_DELIMITED, 
      Data::class, 
      "type.googleapis.com/overseas.Data", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // Built on first use, so AdPosData.ADAPTER is touched only when a map is first sized,
      // written or read.
      private val posMapAdapter: ProtoAdapter<Map<String, AdPosData>> by lazy {
        newMapAdapter(STRING, AdPosData.ADAPTER)
      }

      override fun encodedSize(value: Data): Int {
        var size = value.unknownFields.size
        // Worked size: id "ab" costs 1 key byte, 1 length byte and 2 data bytes, so 4 in all; an
        // empty id costs 0, and decode restores it as the default.
        if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += posMapAdapter.encodedSizeWithTag(2, value.posMap)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Data) {
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        posMapAdapter.encodeWithTag(writer, 2, value.posMap)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Data) {
        // The reverse writer fills its buffer from the end, so fields go in last-first to leave
        // the bytes in the same id, map, unknown order as the forward encode.
        writer.writeBytes(value.unknownFields)
        posMapAdapter.encodeWithTag(writer, 2, value.posMap)
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): Data {
        var id: String = ""
        // Each tag 2 entry decodes to a one-entry map that is merged here, so a key seen twice
        // keeps its last value, as does a repeated tag 1.
        val posMap = mutableMapOf<String, AdPosData>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> posMap.putAll(posMapAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return Data(
          id = id,
          posMap = posMap,
          unknownFields = unknownFields
        )
      }

      // Keeps id, redacts each AdPosData value with its own adapter and drops the unknown bytes.
      override fun redact(value: Data): Data = value.copy(
        posMap = value.posMap.redactElements(AdPosData.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
