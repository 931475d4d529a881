/*
 * Holds one boolean and two 32-bit integers for market download options and converts them to and
 * from proto3 bytes through the companion ADAPTER. Each field is written only when it differs from
 * its default of false or 0, so a fresh instance encodes to no bytes. Decoding starts from those
 * same defaults, so an omitted field reads back unchanged. Tags the adapter does not know are kept
 * as unknownFields and written back after the known fields, and the hash is cached after its first
 * computation.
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

/**
 * Market download options of an ad element: atd, style and goback are appended to the ad's edl url.
 * A field left at its default is not written.
 */
public class DownloadOptions(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val atd: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val style: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val goback: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DownloadOptions, Nothing>(ADAPTER, unknownFields) {
  /**
   * This always throws, so build instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DownloadOptions) return false
    // Unknown bytes take part in equality, so values with equal atd, style and goback can still
    // differ.
    if (unknownFields != other.unknownFields) return false
    if (atd != other.atd) return false
    if (style != other.style) return false
    if (goback != other.goback) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    // A value of 0 marks the cache as empty, so a value whose combined hash is 0 is recomputed on
    // every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + atd.hashCode()
      result = result * 37 + style.hashCode()
      result = result * 37 + goback.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // All three fields are printed even when they hold their defaults.
    result += """atd=$atd"""
    result += """style=$style"""
    result += """goback=$goback"""
    return result.joinToString(prefix = "DownloadOptions{", separator = ", ", postfix = "}")
  }

  public fun copy(
    atd: Boolean = this.atd,
    style: Int = this.style,
    goback: Int = this.goback,
    unknownFields: ByteString = this.unknownFields,
  ): DownloadOptions = DownloadOptions(atd, style, goback, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DownloadOptions> = object : ProtoAdapter<DownloadOptions>(
      FieldEncoding.LENGTH_DELIMITED, 
      DownloadOptions::class, 
      "type.googleapis.com/overseas.DownloadOptions", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      override fun encodedSize(value: DownloadOptions): Int {
        var size = value.unknownFields.size
        // Worked sizes: style 2 costs 1 key byte plus 1 varint byte, so 2. A negative int32 such
        // as goback -1 is sign-extended to a 10-byte varint, so it costs 11. atd true costs 2.
        if (value.atd != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.atd)
        if (value.style != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.style)
        if (value.goback != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.goback)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DownloadOptions) {
        // Writes must match encodedSize field for field, and they go in ascending tag order.
        if (value.atd != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.atd)
        if (value.style != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.style)
        if (value.goback != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.goback)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: DownloadOptions) {
        // The reverse writer takes unknown bytes first and tags in descending order, so the
        // finished buffer reads 1, 2, 3, unknown, just like the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.goback != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.goback)
        if (value.style != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.style)
        if (value.atd != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.atd)
      }

      override fun decode(reader: ProtoReader): DownloadOptions {
        // Start values match the constructor defaults, so a tag the encoder left out decodes to
        // the same value it had before encoding.
        var atd: Boolean = false
        var style: Int = 0
        var goback: Int = 0
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag appears more than once, the last value read wins.
            1 -> atd = ProtoAdapter.BOOL.decode(reader)
            2 -> style = ProtoAdapter.INT32.decode(reader)
            3 -> goback = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DownloadOptions(
          atd = atd,
          style = style,
          goback = goback,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so only the unknown bytes are dropped and atd, style and
      // goback are kept as they are.
      override fun redact(value: DownloadOptions): DownloadOptions = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
