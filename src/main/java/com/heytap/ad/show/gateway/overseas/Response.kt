/*
 * Holds one protobuf response: an integer status, a text message and an optional nested Data
 * payload, plus any unknown fields kept from decoding. The companion ADAPTER moves it to and from
 * bytes, and equals, hashCode and toString cover the same fields. A field at its proto3 default
 * (0, empty string or null) is never written, so it reads back as that same default.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Each default matches the proto3 identity value, so Response() equals what decoding an empty
 * buffer yields. The payload is named data_ in Kotlin but declared as data in the schema.
 */
public class Response(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val ret: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val msg: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.heytap.ad.show.gateway.overseas.Data#ADAPTER",
    declaredName = "data",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  public val data_: Data? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Response, Nothing>(ADAPTER, unknownFields) {
  public fun copy(
    ret: Int = this.ret,
    msg: String = this.msg,
    data_: Data? = this.data_,
    unknownFields: ByteString = this.unknownFields
  ): Response = Response(ret, msg, data_, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Response) return false
    if (unknownFields != other.unknownFields) return false
    if (ret != other.ret) return false
    if (msg != other.msg) return false
    if (data_ != other.data_) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means the hash is not yet computed, so it is built once and cached in the Message base
    // field. A message whose hash really is 0 is recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + ret.hashCode()
      result = result * 37 + msg.hashCode()
      result = result * 37 + (data_?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """ret=$ret"""
    result += """msg=${sanitize(msg)}"""
    if (data_ != null) result += """data_=$data_"""
    return result.joinToString(prefix = "Response{", separator = ", ", postfix = "}")
  }

  /**
   * Always throws; make instances with the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Response> = object : ProtoAdapter<Response>(
      FieldEncoding.LENGTH_DELIMITED, 
      Response::class, 
      "type.googleapis.com/overseas.Response", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      override fun encodedSize(value: Response): Int {
        var size = value.unknownFields.size
        // Each term mirrors a write in encode, so this total must change whenever a field's skip
        // rule there changes.
        if (value.ret != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.ret)
        if (value.msg != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg)
        if (value.data_ != null) size += Data.ADAPTER.encodedSizeWithTag(3, value.data_)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Response) {
        if (value.ret != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ret)
        if (value.msg != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        if (value.data_ != null) Data.ADAPTER.encodeWithTag(writer, 3, value.data_)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the back, so unknown fields go first and tags descend here.
      // The bytes come out the same as the forward encode: tags 1, 2, 3, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: Response) {
        writer.writeBytes(value.unknownFields)
        if (value.data_ != null) Data.ADAPTER.encodeWithTag(writer, 3, value.data_)
        if (value.msg != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        if (value.ret != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ret)
      }

      override fun decode(reader: ProtoReader): Response {
        var ret: Int = 0
        var msg: String = ""
        var data_: Data? = null
        // A repeated tag overwrites the earlier value, so the last one wins; for data_ the later
        // message replaces the earlier one whole rather than merging. Unrecognized tags are kept
        // in the returned unknownFields bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ret = ProtoAdapter.INT32.decode(reader)
            2 -> msg = ProtoAdapter.STRING.decode(reader)
            3 -> data_ = Data.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Response(
          ret = ret,
          msg = msg,
          data_ = data_,
          unknownFields = unknownFields
        )
      }

      // ret and msg stay as they are; only the nested payload goes through its own redact, and
      // unknown fields are dropped.
      override fun redact(`value`: Response): Response = value.copy(
        data_ = value.data_?.let(Data.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
