/*
 * Describes one tracking event as a protobuf message: an event code, a list of URLs, a retry flag,
 * a validity time in minutes and a metric switch, plus any unknown fields kept from decoding. The
 * companion ADAPTER sizes, writes, reads and redacts it. Writes skip every scalar at its proto3
 * default and emit one tag-2 entry per URL. Instances are immutable: copy builds a changed one,
 * and equals and hashCode cover every field including the unknown bytes.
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
 * event and validMinutes are uint32 on the wire but held as Int, so values above 2147483647 show
 * up here as negative numbers.
 */
public class TrackData(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val event: Int = 0,
  urls: List<String> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  public val needRetry: Boolean = false,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3
  )
  public val validMinutes: Int = 0,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4
  )
  public val metricSwitch: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<TrackData, Nothing>(ADAPTER, unknownFields) {
  /**
   * Declared in the body so the annotated property can be built from the constructor parameter
   * through immutableCopyOf, keyed by the field name.
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1
  )
  public val urls: List<String> = immutableCopyOf("urls", urls)

  public fun copy(
    event: Int = this.event,
    urls: List<String> = this.urls,
    needRetry: Boolean = this.needRetry,
    validMinutes: Int = this.validMinutes,
    metricSwitch: Boolean = this.metricSwitch,
    unknownFields: ByteString = this.unknownFields
  ): TrackData = TrackData(event, urls, needRetry, validMinutes, metricSwitch, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackData) return false
    if (unknownFields != other.unknownFields) return false
    if (event != other.event) return false
    if (urls != other.urls) return false
    if (needRetry != other.needRetry) return false
    if (validMinutes != other.validMinutes) return false
    if (metricSwitch != other.metricSwitch) return false
    return true
  }

  /**
   * Cached in the Message base field when first computed; a true hash of 0 is rebuilt on each
   * call. Every field folds in with multiplier 37, so a new field must be added here, in equals
   * and in copy.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event.hashCode()
      result = result * 37 + urls.hashCode()
      result = result * 37 + needRetry.hashCode()
      result = result * 37 + validMinutes.hashCode()
      result = result * 37 + metricSwitch.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event=$event"""
    // urls is left out when empty and passed through sanitize, while the other fields always
    // print, e.g. TrackData{event=0, needRetry=false, validMinutes=0, metricSwitch=false}.
    if (urls.isNotEmpty()) result += """urls=${sanitize(urls)}"""
    result += """needRetry=$needRetry"""
    result += """validMinutes=$validMinutes"""
    result += """metricSwitch=$metricSwitch"""
    return result.joinToString(prefix = "TrackData{", separator = ", ", postfix = "}")
  }

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TrackData> = object : ProtoAdapter<TrackData>(
      FieldEncoding.LENGTH_DELIMITED, 
      TrackData::class, 
      "type.googleapis.com/overseas.TrackData", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      override fun encodedSize(value: TrackData): Int {
        var size = value.unknownFields.size
        if (value.event != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.event)
        // There is no emptiness guard here. The repeated adapter adds nothing for an empty list
        // and one tag plus a length-prefixed string per element otherwise, so two URLs add two
        // entries.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.urls)
        if (value.needRetry != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.needRetry)
        if (value.validMinutes != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4,
            value.validMinutes)
        if (value.metricSwitch != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(5,
            value.metricSwitch)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: TrackData) {
        if (value.event != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.event)
        // Strings are written as separate tag-2 records, not packed, since packing only applies to
        // scalar numeric types.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.urls)
        if (value.needRetry != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.needRetry)
        if (value.validMinutes != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.validMinutes)
        if (value.metricSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5,
            value.metricSwitch)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so fields go in descending order after the unknown
      // bytes. The result matches the forward encode: tags 1 to 5, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: TrackData) {
        writer.writeBytes(value.unknownFields)
        if (value.metricSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5,
            value.metricSwitch)
        if (value.validMinutes != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.validMinutes)
        if (value.needRetry != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.needRetry)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.urls)
        if (value.event != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.event)
      }

      override fun decode(reader: ProtoReader): TrackData {
        var event: Int = 0
        val urls = mutableListOf<String>()
        var needRetry: Boolean = false
        var validMinutes: Int = 0
        var metricSwitch: Boolean = false
        // Each tag-2 record appends one URL in arrival order, while the scalar tags keep only
        // their last value. Tags other than 1 to 5 are collected into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> event = ProtoAdapter.UINT32.decode(reader)
            2 -> urls.add(ProtoAdapter.STRING.decode(reader))
            3 -> needRetry = ProtoAdapter.BOOL.decode(reader)
            4 -> validMinutes = ProtoAdapter.UINT32.decode(reader)
            5 -> metricSwitch = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable list built above is handed to the constructor, which passes it through
        // immutableCopyOf.
        return TrackData(
          event = event,
          urls = urls,
          needRetry = needRetry,
          validMinutes = validMinutes,
          metricSwitch = metricSwitch,
          unknownFields = unknownFields
        )
      }

      // Every declared field is kept, URLs included; only the unknown bytes are cleared.
      override fun redact(`value`: TrackData): TrackData = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
