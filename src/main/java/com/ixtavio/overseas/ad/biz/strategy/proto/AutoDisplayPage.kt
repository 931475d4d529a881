/*
 * Holds one auto-display page setting as an immutable proto2 message: a page name, a location
 * type, a nested display location, a nested ad size and a display delay. The companion ADAPTER
 * writes and reads the Wire byte form. Decoding fills tags 1 to 5 and keeps every other tag as raw
 * unknown-field bytes, which both encode paths write back out, so a round trip keeps data this
 * class does not model. Equality and hashing cover the five fields plus those bytes. There is no
 * builder, so changed values come from copy.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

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

class AutoDisplayPage(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val pageName: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 1
  )
  val locationType: Int? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DisplayLocation#ADAPTER",
    schemaIndex = 2
  )
  val location: DisplayLocation? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayAdSize#ADAPTER",
    schemaIndex = 3
  )
  val autoDisplayAdSize: AutoDisplayAdSize? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 4
  )
  val displayDelayDuration: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AutoDisplayPage, Nothing>(ADAPTER, unknownFields) {
  /**
   * This always throws, so callers must derive modified instances through copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  fun copy(
    pageName: String? = this.pageName,
    locationType: Int? = this.locationType,
    location: DisplayLocation? = this.location,
    autoDisplayAdSize: AutoDisplayAdSize? = this.autoDisplayAdSize,
    displayDelayDuration: Long? = this.displayDelayDuration,
    unknownFields: ByteString = this.unknownFields
  ): AutoDisplayPage = AutoDisplayPage(pageName, locationType, location, autoDisplayAdSize,
      displayDelayDuration, unknownFields)

  /**
   * Unknown-field bytes count toward equality, so two pages with the same five fields but
   * different unrecognized tags on the wire are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AutoDisplayPage) return false
    if (unknownFields != other.unknownFields) return false
    if (pageName != other.pageName) return false
    if (locationType != other.locationType) return false
    if (location != other.location) return false
    if (autoDisplayAdSize != other.autoDisplayAdSize) return false
    if (displayDelayDuration != other.displayDelayDuration) return false
    return true
  }

  /**
   * The hash is cached in the base Message's field, where 0 means "not yet computed"; a message
   * whose real hash comes out as 0 is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the field hash, with null counted as 0, so if only
      // locationType = 5 is set the chain is h·37⁵ + 5·37³ from the unknown-bytes hash h.
      result = result * 37 + (pageName?.hashCode() ?: 0)
      result = result * 37 + (locationType?.hashCode() ?: 0)
      result = result * 37 + (location?.hashCode() ?: 0)
      result = result * 37 + (autoDisplayAdSize?.hashCode() ?: 0)
      result = result * 37 + (displayDelayDuration?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only the string field goes through sanitize, so its characters cannot be mistaken
    // for the separators of this layout.
    if (pageName != null) result += """pageName=${sanitize(pageName)}"""
    if (locationType != null) result += """locationType=$locationType"""
    if (location != null) result += """location=$location"""
    if (autoDisplayAdSize != null) result += """autoDisplayAdSize=$autoDisplayAdSize"""
    if (displayDelayDuration != null) result += """displayDelayDuration=$displayDelayDuration"""
    return result.joinToString(prefix = "AutoDisplayPage{", separator = ", ", postfix = "}")
  }

  /**
   * ADAPTER is built before any instance can exist, because the constructor hands it to Message.
   */
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AutoDisplayPage> = object : ProtoAdapter<AutoDisplayPage>(
      FieldEncoding.LENGTH_DELIMITED, 
      AutoDisplayPage::class, 
      "type.googleapis.com/AutoDisplayPage", 
      Syntax.PROTO_2, 
      null, "adstrategy.proto"
    ) {
      // The total is the unknown bytes plus each field's tagged size; Wire counts a null field as
      // zero bytes, so unset fields add nothing.
      override fun encodedSize(`value`: AutoDisplayPage): Int = 
        value.unknownFields.size + ProtoAdapter.STRING.encodedSizeWithTag(1, value.pageName) +
            ProtoAdapter.INT32.encodedSizeWithTag(2, value.locationType) +
            DisplayLocation.ADAPTER.encodedSizeWithTag(3, value.location) +
            AutoDisplayAdSize.ADAPTER.encodedSizeWithTag(4, value.autoDisplayAdSize) +
            ProtoAdapter.INT64.encodedSizeWithTag(5, value.displayDelayDuration)

      // Fields go out in ascending tag order, and the retained unknown bytes are appended after
      // them.
      override fun encode(writer: ProtoWriter, `value`: AutoDisplayPage) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pageName)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.locationType)
        DisplayLocation.ADAPTER.encodeWithTag(writer, 3, value.location)
        AutoDisplayAdSize.ADAPTER.encodeWithTag(writer, 4, value.autoDisplayAdSize)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.displayDelayDuration)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer back to front, so the calls run in the opposite order
      // to yield the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: AutoDisplayPage) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.displayDelayDuration)
        AutoDisplayAdSize.ADAPTER.encodeWithTag(writer, 4, value.autoDisplayAdSize)
        DisplayLocation.ADAPTER.encodeWithTag(writer, 3, value.location)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.locationType)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pageName)
      }

      override fun decode(reader: ProtoReader): AutoDisplayPage {
        var pageName: String? = null
        var locationType: Int? = null
        var location: DisplayLocation? = null
        var autoDisplayAdSize: AutoDisplayAdSize? = null
        var displayDelayDuration: Long? = null
        // forEachTag returns the bytes gathered by readUnknownField; if a known tag repeats, the
        // later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pageName = ProtoAdapter.STRING.decode(reader)
            2 -> locationType = ProtoAdapter.INT32.decode(reader)
            3 -> location = DisplayLocation.ADAPTER.decode(reader)
            4 -> autoDisplayAdSize = AutoDisplayAdSize.ADAPTER.decode(reader)
            5 -> displayDelayDuration = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AutoDisplayPage(
          pageName = pageName,
          locationType = locationType,
          location = location,
          autoDisplayAdSize = autoDisplayAdSize,
          displayDelayDuration = displayDelayDuration,
          unknownFields = unknownFields
        )
      }

      // Only the nested messages are redacted recursively and unknown bytes are dropped; pageName,
      // locationType and displayDelayDuration pass through unchanged.
      override fun redact(`value`: AutoDisplayPage): AutoDisplayPage = value.copy(
        location = value.location?.let(DisplayLocation.ADAPTER::redact),
        autoDisplayAdSize = value.autoDisplayAdSize?.let(AutoDisplayAdSize.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
