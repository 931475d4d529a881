/*
 * Holds one ad element as a proto3 message with vals only: a label, an action method, an action
 * area and optional download options, serialized through ADAPTER. The adapter writes only the
 * fields that differ from their defaults. Unrecognised tags and enum numbers are kept in
 * unknownFields, so they survive a decode and re-encode. New variants come only from copy, because
 * newBuilder always throws.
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
 * Each default equals the proto3 identity value that the adapter skips on encode, so an element
 * built with all defaults encodes to its unknownFields alone.
 */
class AdElement(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val label: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.heytap.ad.show.gateway.overseas.ActionMethod#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val method: ActionMethod = ActionMethod.ACTION_METHOD_UNKNOWN,
  @field:WireField(
    tag = 3,
    adapter = "com.heytap.ad.show.gateway.overseas.ActionArea#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  val area: ActionArea = ActionArea.ACTION_AREA_UNKNOWN,
  @field:WireField(
    tag = 4,
    adapter = "com.heytap.ad.show.gateway.overseas.DownloadOptions#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3
  )
  val options: DownloadOptions? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AdElement, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError, so use copy to derive a changed element.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AdElement) return false
    // Unknown bytes take part in equality, so two elements with equal fields but different
    // carried-over tags are not equal.
    if (unknownFields != other.unknownFields) return false
    return label == other.label &&
    method == other.method &&
    area == other.area &&
    options == other.options
  }

  override fun hashCode(): Int {
    // Reuses the hash cached in the inherited hashCode field, where 0 means not yet computed. A
    // hash that really works out to 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + label.hashCode()
      result = result * 37 + method.hashCode()
      result = result * 37 + area.hashCode()
      result = result * 37 + options.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The label goes through sanitize, and options is listed only when it is present.
    result += """label=${sanitize(label)}"""
    result += """method=$method"""
    result += """area=$area"""
    if (options != null) result += """options=$options"""
    return result.joinToString(prefix = "AdElement{", separator = ", ", postfix = "}")
  }

  fun copy(
    label: String = this.label,
    method: ActionMethod = this.method,
    area: ActionArea = this.area,
    options: DownloadOptions? = this.options,
    unknownFields: ByteString = this.unknownFields
  ): AdElement = AdElement(label, method, area, options, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AdElement> = object : ProtoAdapter<AdElement>(
      FieldEncoding.LENGTH_DELIMITED, 
      AdElement::class, 
      "type.googleapis.com/overseas.AdElement", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      override fun encodedSize(`value`: AdElement): Int {
        var size = value.unknownFields.size
        // Each condition mirrors encode, so the size matches the bytes written. For example, a
        // label of "ab" adds one key byte, one length byte and two data bytes, 4 in total.
        if (value.label != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.label)
        if (value.method != ActionMethod.ACTION_METHOD_UNKNOWN) size +=
            ActionMethod.ADAPTER.encodedSizeWithTag(2, value.method)
        if (value.area != ActionArea.ACTION_AREA_UNKNOWN) size +=
            ActionArea.ADAPTER.encodedSizeWithTag(3, value.area)
        if (value.options != null) size += DownloadOptions.ADAPTER.encodedSizeWithTag(4,
            value.options)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AdElement) {
        if (value.label != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
        if (value.method != ActionMethod.ACTION_METHOD_UNKNOWN)
            ActionMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
        if (value.area != ActionArea.ACTION_AREA_UNKNOWN)
            ActionArea.ADAPTER.encodeWithTag(writer, 3, value.area)
        if (value.options != null) DownloadOptions.ADAPTER.encodeWithTag(writer, 4, value.options)
        // Unknown fields go last, after the known ones in tag order.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so these steps run in the opposite order
      // to encode yet produce the same byte sequence.
      override fun encode(writer: ReverseProtoWriter, `value`: AdElement) {
        writer.writeBytes(value.unknownFields)
        if (value.options != null) DownloadOptions.ADAPTER.encodeWithTag(writer, 4, value.options)
        if (value.area != ActionArea.ACTION_AREA_UNKNOWN)
            ActionArea.ADAPTER.encodeWithTag(writer, 3, value.area)
        if (value.method != ActionMethod.ACTION_METHOD_UNKNOWN)
            ActionMethod.ADAPTER.encodeWithTag(writer, 2, value.method)
        if (value.label != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
      }

      override fun decode(reader: ProtoReader): AdElement {
        var label: String = ""
        var method: ActionMethod = ActionMethod.ACTION_METHOD_UNKNOWN
        var area: ActionArea = ActionArea.ACTION_AREA_UNKNOWN
        var options: DownloadOptions? = null
        // Fields absent from the input keep their identity defaults. A tag seen twice keeps its
        // last value, and options is replaced rather than merged.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> label = ProtoAdapter.STRING.decode(reader)
            // An enum number outside the known constants, such as 20 for method, leaves the field
            // at its default. It stores 20 as a varint unknown field under the same tag, so
            // re-encoding still emits it.
            2 -> try {
              method = ActionMethod.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> try {
              area = ActionArea.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> options = DownloadOptions.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AdElement(
          label = label,
          method = method,
          area = area,
          options = options,
          unknownFields = unknownFields
        )
      }

      // Drops unknown fields and redacts the nested options, while label, method and area pass
      // through unchanged.
      override fun redact(`value`: AdElement): AdElement = value.copy(
        options = value.options?.let(DownloadOptions.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Pins the serialization version id at 0.
    private const val serialVersionUID: Long = 0L
  }
}
