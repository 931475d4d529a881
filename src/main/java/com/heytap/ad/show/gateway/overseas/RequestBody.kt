/*
 * Holds one ad-request body as an immutable protobuf message and converts it to and from proto3
 * wire bytes through the companion ADAPTER. Instances come from the constructor or copy. The
 * adapter's decode reads tags into local defaults and then calls the constructor, while
 * encodedSize and both encode methods walk the same fields by tag from 1 to 9. Scalars holding ""
 * or 0 are neither counted nor written, so after a round trip an absent field cannot be told from
 * a default one. Bytes under unrecognised tags are kept in unknownFields and written back after
 * the known fields.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Body of an ad request: the SDK position and the channel placements it asks ads for.
 * A field left at its default is not written.
 */
public class RequestBody(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val reqId: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val posId: String = "",
  placementIds: List<String> = emptyList(),
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val stgId: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val adRequestType: Int = 0,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  public val chainId: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  public val mediaReqId: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  public val mediaTransparency: String = "",
  ext: Map<String, String> = emptyMap(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RequestBody, Nothing>(ADAPTER, unknownFields) {
  // placementIds and ext are declared here rather than as constructor properties so that the
  // stored value is an immutable copy of the argument, and later changes to the caller's list or
  // map do not show through. Being REPEATED, tag 3 puts each element on the wire as its own
  // record.
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 2,
  )
  public val placementIds: List<String> = immutableCopyOf("placementIds", placementIds)

  // On the wire, each map entry is a separate tag-9 record that carries the key as field 1 and the
  // value as field 2, and an empty map writes nothing at all.
  @field:WireField(
    tag = 9,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 8,
  )
  public val ext: Map<String, String> = immutableCopyOf("ext", ext)

  /**
   * This always throws, so build instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is compared first, so two bodies with equal known fields but different preserved
  // unknown bytes are not equal. The list and the map compare by content, and list order matters.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestBody) return false
    if (unknownFields != other.unknownFields) return false
    if (reqId != other.reqId) return false
    if (posId != other.posId) return false
    if (placementIds != other.placementIds) return false
    if (stgId != other.stgId) return false
    if (adRequestType != other.adRequestType) return false
    if (chainId != other.chainId) return false
    if (mediaReqId != other.mediaReqId) return false
    if (mediaTransparency != other.mediaTransparency) return false
    if (ext != other.ext) return false
    return true
  }

  // The result is cached in the hashCode field inherited from Message, where 0 means not yet
  // computed, so a body whose hash really is 0 recomputes it on every call. Each step multiplies
  // by 37 and adds the next field, in the same order that equals checks them.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reqId.hashCode()
      result = result * 37 + posId.hashCode()
      result = result * 37 + placementIds.hashCode()
      result = result * 37 + stgId.hashCode()
      result = result * 37 + adRequestType.hashCode()
      result = result * 37 + chainId.hashCode()
      result = result * 37 + mediaReqId.hashCode()
      result = result * 37 + mediaTransparency.hashCode()
      result = result * 37 + ext.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """reqId=${sanitize(reqId)}"""
    result += """posId=${sanitize(posId)}"""
    // Only the list and the map are dropped when empty; every scalar is printed even at its
    // default. For example, a body with no placements shows no placementIds entry at all.
    if (placementIds.isNotEmpty()) result += """placementIds=${sanitize(placementIds)}"""
    result += """stgId=${sanitize(stgId)}"""
    result += """adRequestType=$adRequestType"""
    result += """chainId=${sanitize(chainId)}"""
    result += """mediaReqId=${sanitize(mediaReqId)}"""
    result += """mediaTransparency=${sanitize(mediaTransparency)}"""
    // ext is printed through the map's own toString, not through sanitize.
    if (ext.isNotEmpty()) result += """ext=$ext"""
    return result.joinToString(prefix = "RequestBody{", separator = ", ", postfix = "}")
  }

  // copy goes through the constructor, so the list and map are copied again. Passing unknownFields
  // = ByteString.EMPTY drops the preserved bytes, which is exactly what redact does.
  public fun copy(
    reqId: String = this.reqId,
    posId: String = this.posId,
    placementIds: List<String> = this.placementIds,
    stgId: String = this.stgId,
    adRequestType: Int = this.adRequestType,
    chainId: String = this.chainId,
    mediaReqId: String = this.mediaReqId,
    mediaTransparency: String = this.mediaTransparency,
    ext: Map<String, String> = this.ext,
    unknownFields: ByteString = this.unknownFields,
  ): RequestBody = RequestBody(reqId, posId, placementIds, stgId, adRequestType, chainId, mediaReqId, mediaTransparency, ext, unknownFields)

  public companion object {
    // Every RequestBody hands this single adapter to its Message superclass, and @JvmField exposes
    // it as a plain static field. LENGTH_DELIMITED is used because a nested message is written
    // with a length prefix, and the type URL is the name used when the body is packed into an Any.
    @JvmField
    public val ADAPTER: ProtoAdapter<RequestBody> = object : ProtoAdapter<RequestBody>(
      FieldEncoding.LENGTH_DELIMITED, 
      RequestBody::class, 
      "type.googleapis.com/overseas.RequestBody", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // The map adapter is built on the first size, encode or decode call and then reused for
      // every body, pairing STRING keys with STRING values.
      private val extAdapter: ProtoAdapter<Map<String, String>> by lazy {
        newMapAdapter(STRING, ProtoAdapter.STRING)
      }

      // The size starts from the length of the preserved unknown bytes and adds each present
      // field's key, length and payload. For example, reqId "abc" adds 1 key byte + 1 length byte
      // + 3 = 5, and placementIds ["x","yz"] adds 3 + 4 = 7. It must match what encode writes,
      // because it sizes the length prefix when this body is nested.
      override fun encodedSize(value: RequestBody): Int {
        var size = value.unknownFields.size
        if (value.reqId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reqId)
        if (value.posId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.posId)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.placementIds)
        if (value.stgId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.stgId)
        // Only exactly 0 is skipped. A negative adRequestType is still written and is treated as
        // an unsigned 32-bit value.
        if (value.adRequestType != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.adRequestType)
        if (value.chainId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.chainId)
        if (value.mediaReqId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.mediaReqId)
        if (value.mediaTransparency != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.mediaTransparency)
        // For example, {"a":"b"} adds 1 tag byte + 1 length byte + a 6-byte entry (key: 1+1+1,
        // value: 1+1+1) = 8.
        size += extAdapter.encodedSizeWithTag(9, value.ext)
        return size
      }

      // Fields are written in ascending tag order with unknownFields appended last, so re-encoding
      // a decoded body keeps any fields this class does not know.
      override fun encode(writer: ProtoWriter, value: RequestBody) {
        if (value.reqId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reqId)
        if (value.posId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.posId)
        // An empty list writes nothing. Otherwise there is one tag-3 record per element, in list
        // order, duplicates included.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.placementIds)
        if (value.stgId != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.stgId)
        if (value.adRequestType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.adRequestType)
        if (value.chainId != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.chainId)
        if (value.mediaReqId != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mediaReqId)
        if (value.mediaTransparency != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.mediaTransparency)
        extAdapter.encodeWithTag(writer, 9, value.ext)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end toward the start, so fields go out in
      // descending order with unknownFields first, yielding the same bytes as the forward encode.
      // A new field must be added to both methods, in opposite positions.
      override fun encode(writer: ReverseProtoWriter, value: RequestBody) {
        writer.writeBytes(value.unknownFields)
        extAdapter.encodeWithTag(writer, 9, value.ext)
        if (value.mediaTransparency != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.mediaTransparency)
        if (value.mediaReqId != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mediaReqId)
        if (value.chainId != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.chainId)
        if (value.adRequestType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.adRequestType)
        if (value.stgId != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.stgId)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.placementIds)
        if (value.posId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.posId)
        if (value.reqId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reqId)
      }

      // Each field starts at its proto3 default and is overwritten per tag as forEachTag reads the
      // stream. The value forEachTag returns holds the raw bytes of every tag sent to
      // readUnknownField.
      override fun decode(reader: ProtoReader): RequestBody {
        var reqId: String = ""
        var posId: String = ""
        val placementIds = mutableListOf<String>()
        var stgId: String = ""
        var adRequestType: Int = 0
        var chainId: String = ""
        var mediaReqId: String = ""
        var mediaTransparency: String = ""
        val ext = mutableMapOf<String, String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> reqId = ProtoAdapter.STRING.decode(reader)
            2 -> posId = ProtoAdapter.STRING.decode(reader)
            3 -> placementIds.add(ProtoAdapter.STRING.decode(reader))
            4 -> stgId = ProtoAdapter.STRING.decode(reader)
            5 -> adRequestType = ProtoAdapter.UINT32.decode(reader)
            6 -> chainId = ProtoAdapter.STRING.decode(reader)
            7 -> mediaReqId = ProtoAdapter.STRING.decode(reader)
            8 -> mediaTransparency = ProtoAdapter.STRING.decode(reader)
            // Each tag-9 record decodes to a single entry, and putAll means a later entry with the
            // same key replaces the earlier one.
            9 -> ext.putAll(extAdapter.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // The constructor turns the mutable list and map into immutable copies.
        return RequestBody(
          reqId = reqId,
          posId = posId,
          placementIds = placementIds,
          stgId = stgId,
          adRequestType = adRequestType,
          chainId = chainId,
          mediaReqId = mediaReqId,
          mediaTransparency = mediaTransparency,
          ext = ext,
          unknownFields = unknownFields
        )
      }

      // No field is marked as redacted, so only the unknown bytes are dropped and every known
      // value, reqId included, stays.
      override fun redact(value: RequestBody): RequestBody = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // This is the fixed serialization id for the Serializable Message, and changing it makes
    // previously serialized bodies unreadable.
    private const val serialVersionUID: Long = 0L
  }
}
