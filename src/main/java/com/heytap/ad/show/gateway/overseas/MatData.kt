/*
 * Holds one proto3 message made of two strings, an unsigned 64-bit size, a signed 32-bit id and a
 * Spec value, together with any wire bytes it does not recognise. The companion ADAPTER converts
 * it to and from the protobuf wire format. Decoding starts from default locals, overwrites them as
 * tags arrive, and then builds an immutable instance. Encoding and size computation skip every
 * field still at its default, so a default value and an absent field look the same on the wire.
 * Unrecognised bytes, including Spec numbers with no constant, survive a decode then encode round
 * trip and count in equals and hashCode.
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
 * Every property defaults to its proto3 zero value. size carries an unsigned 64-bit wire value in
 * a signed Long, so values above Long.MAX_VALUE read as negative in Kotlin.
 */
class MatData(@WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0) val url: String = "",
                   @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1) val md5: String = "",
                   @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT64", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2) val size: Long = 0,
                   @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 3) val id: Int = 0,
                   @WireField(tag = 5, adapter = "com.heytap.ad.show.gateway.overseas.Spec#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 4) val spec: Spec = Spec.SPEC_UNKNOWN, unknownFields: ByteString = ByteString.EMPTY) : Message<MatData, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws, so new values must come from the constructor or from copy.
     */
    override final fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override final fun equals(other: Any?): Boolean    {
      if (other === this) return true
      if (other !is MatData) return false
      // Unknown bytes take part in equality, so two decoded messages with the same known fields
      // but different unrecognised fields are not equal.
      if (unknownFields != other.unknownFields) return false
      if (url != other.url) return false
      if (md5 != other.md5) return false
      if (size != other.size) return false
      if (id != other.id) return false
      if (spec != other.spec) return false
      return true
    }

    override final fun hashCode(): Int {
      // The inherited cache holds zero until the hash is first computed; a hash that works out to
      // exactly zero is recomputed on every call.
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        // Each step multiplies the running value by 37 before adding the next field, so the result
        // depends on field order as well as on the values.
        result = result * 37 + url.hashCode()
        result = result * 37 + md5.hashCode()
        result = result * 37 + size.hashCode()
        result = result * 37 + id.hashCode()
        result = result * 37 + spec.hashCode()
        hashCode = result
      }
      return result
    }

    override final fun toString(): String {
      val result = mutableListOf<String>()
      // Only the two strings pass through sanitize, and unknownFields never appear in the output.
      result += """url=${sanitize(url)}"""
      result += """md5=${sanitize(md5)}"""
      result += """size=$size"""
      result += """id=$id"""
      result += """spec=$spec"""
      return result.joinToString(prefix = "MatData{", separator = ", ", postfix = "}")
    }

    /**
     * Unknown fields are kept unless a new ByteString is passed, so a copy re-encodes them
     * unchanged.
     */
    fun copy(
      url: String = this.url,
      md5: String = this.md5,
      size: Long = this.size,
      id: Int = this.id,
      spec: Spec = this.spec,
      unknownFields: ByteString = this.unknownFields
    ): MatData = MatData(url, md5, size, id, spec, unknownFields)

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<MatData> = object : ProtoAdapter<MatData>(
        FieldEncoding.LENGTH_DELIMITED, 
        MatData::class, 
        "type.googleapis.com/overseas.MatData", 
        Syntax.PROTO_3, 
        null, 
        "mix_ad_response.proto"
      ) {
        // Must count exactly the bytes that encode writes, because an enclosing message takes its
        // length prefix from this value; the default checks therefore mirror those in encode.
        override final fun encodedSize(`value`: MatData): Int    {
          var size = value.unknownFields.size
          if (value.url != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
          if (value.md5 != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5)
          if (value.size != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
          // A negative id is sign-extended to ten varint bytes, so id = -1 costs one tag byte plus
          // ten value bytes, eleven in all.
          if (value.id != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.id)
          if (value.spec != Spec.SPEC_UNKNOWN) size += Spec.ADAPTER.encodedSizeWithTag(5, value.spec)
          return size
        }

        override final fun encode(writer: ProtoWriter, `value`: MatData)    {
          if (value.url != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
          if (value.md5 != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
          if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
          if (value.id != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.id)
          if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 5, value.spec)
          // Unrecognised bytes go after the known fields, in the order in which they were read.
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer fills its buffer from the end, so fields go last to first and unknown
        // bytes first, which yields the same byte order as the forward encode.
        override final fun encode(writer: ReverseProtoWriter, `value`: MatData)    {
          writer.writeBytes(value.unknownFields)
          if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 5, value.spec)
          if (value.id != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.id)
          if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
          if (value.md5 != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
          if (value.url != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
        }

        override final fun decode(reader: ProtoReader): MatData    {
          var url = ""
          var md5 = ""
          var size = 0L
          var id = 0
          var spec = Spec.SPEC_UNKNOWN
          val token = reader.beginMessage()
          while (true) {
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            val tag = reader.nextTag()
            when (tag) { 
              -1 -> break
              // A tag that appears twice keeps its last value, because each branch simply
              // overwrites the local.
              1 -> url = ProtoAdapter.STRING.decode(reader)
              2 -> md5 = ProtoAdapter.STRING.decode(reader)
              3 -> size = ProtoAdapter.UINT64.decode(reader)
              4 -> id = ProtoAdapter.INT32.decode(reader)
              5 -> try {
                spec = Spec.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                // A number with no Spec constant leaves spec at SPEC_UNKNOWN and keeps the raw
                // number as an unknown varint field under tag 5, so it is written back on encode.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              else -> reader.readUnknownField(tag)
            }
          }
          // The unknown fields gathered during the loop are collected with the token from
          // beginMessage, which closes this message on the reader.
          return MatData(
            url = url,
            md5 = md5,
            size = size,
            id = id,
            spec = spec,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        // Only the unknown fields are dropped; every declared field is kept as it is.
        override final fun redact(`value`: MatData): MatData = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      private const val serialVersionUID: Long = 0L
    }
  }
