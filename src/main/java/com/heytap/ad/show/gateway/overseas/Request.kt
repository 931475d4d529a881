/*
 * Holds a protobuf request made of two optional nested messages, a header under tag 1 and a body
 * under tag 2, plus any unknown fields read from the wire. Instances are immutable, and `copy` is
 * the only way to derive a changed one. The companion `ADAPTER` does all wire work: sizing,
 * forward and reverse encoding, decoding, and redaction. Each field step in it delegates to the
 * nested type's own `ADAPTER`.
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
import okio.ByteString

public class Request(
  @field:WireField(
    tag = 1,
    adapter = "com.heytap.ad.show.gateway.overseas.RequestHeader#ADAPTER",
    declaredName = "header",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val header_: RequestHeader? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.heytap.ad.show.gateway.overseas.RequestBody#ADAPTER",
    declaredName = "data",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val data_: RequestBody? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Request, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so callers must use `copy` instead of a builder to get a modified request.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public fun copy(
    header_: RequestHeader? = this.header_,
    data_: RequestBody? = this.data_,
    unknownFields: ByteString = this.unknownFields
  ): Request = Request(header_, data_, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Request) return false
    if (unknownFields != other.unknownFields) return false
    if (header_ != other.header_) return false
    if (data_ != other.data_) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited `hashCode` field, with 0 meaning not yet computed. A
    // request whose computed hash is 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // An absent field adds 0, so a null header and a header that hashes to 0 mix in the same
      // way.
      result = result * 37 + (header_?.hashCode() ?: 0)
      result = result * 37 + (data_?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only fields that are present are printed, so a request with both fields null prints as
    // `Request{}`.
    if (header_ != null) result += """header_=$header_"""
    if (data_ != null) result += """data_=$data_"""
    return result.joinToString(prefix = "Request{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Request> = object : ProtoAdapter<Request>(
      FieldEncoding.LENGTH_DELIMITED, 
      Request::class, 
      "type.googleapis.com/Request", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_request.proto"
    ) {
      // Each present field counts its tag, its length prefix and its body, and unknown bytes count
      // as is. This total must match what `encode` writes.
      override fun encodedSize(value: Request): Int {
        var size = value.unknownFields.size
        if (value.header_ != null) size += RequestHeader.ADAPTER.encodedSizeWithTag(1, value.header_)
        if (value.data_ != null) size += RequestBody.ADAPTER.encodedSizeWithTag(2, value.data_)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Request) {
        if (value.header_ != null) RequestHeader.ADAPTER.encodeWithTag(writer, 1, value.header_)
        if (value.data_ != null) RequestBody.ADAPTER.encodeWithTag(writer, 2, value.data_)
        // Unknown fields are written after the known ones, so re-encoding keeps data this type
        // does not recognise.
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer: fields are written in descending tag order
      override fun encode(writer: ReverseProtoWriter, value: Request) {
        // The reverse writer fills its buffer from the end. Writing unknown fields first here puts
        // them last, giving the same byte order as the forward `encode`.
        writer.writeBytes(value.unknownFields)
        if (value.data_ != null) RequestBody.ADAPTER.encodeWithTag(writer, 2, value.data_)
        if (value.header_ != null) RequestHeader.ADAPTER.encodeWithTag(writer, 1, value.header_)
      }

      override fun decode(reader: ProtoReader): Request {
        var header_: RequestHeader? = null
        var data_: RequestBody? = null
        // `forEachTag` returns the bytes gathered by `readUnknownField`. If tag 1 or tag 2 appears
        // twice, the later value replaces the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> header_ = RequestHeader.ADAPTER.decode(reader)
            2 -> data_ = RequestBody.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Request(
          header_ = header_,
          data_ = data_,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into both nested messages and drops unknown fields, since their
      // contents cannot be inspected.
      override fun redact(value: Request): Request = value.copy(
        header_ = value.header_?.let(RequestHeader.ADAPTER::redact),
        data_ = value.data_?.let(RequestBody.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
