/*
 * Carries the report switch and report domain as an immutable proto2 message with the same
 * structure as the cache settings. The companion ADAPTER decodes tags 1 and 2 into a new instance,
 * keeps any other tag as unknownFields, and writes both fields back in tag order so unknown data
 * survives a round trip. Fields are nullable, so a missing tag can be told apart from false or an
 * empty string.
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
import com.squareup.wire.`internal`.sanitize
import java.io.IOException
import okio.ByteString

/**
 * 广告上报设置
 * 当前字段说明：
 * enabled: true, 支持上报; false，不支持上报
 * report_url ： 上报域名
 */
class AdReportSettings(
    /**
     * 上报总开关
     */
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 0,
    )
    val enabled: Boolean? = null,

    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 1,
    )
    val report_url: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AdReportSettings, Nothing>(ADAPTER, unknownFields) {

    /**
     * Compares the unknown bytes as well as enabled and report_url.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is AdReportSettings) return false
      if (unknownFields != other.unknownFields) return false
      if (enabled != other.enabled) return false
      if (report_url != other.report_url) return false
      return true
    }

    /**
     * Lazily cached, with 0 marking an uncomputed hash, so a message whose real hash is 0 is
     * recomputed on every call. With enabled and report_url both null, the value is the
     * unknown-bytes hash times 37 times 37.
     */
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + enabled.hashCode()
        result = result * 37 + report_url.hashCode()
        hashCode = result
      }
      return result
    }

    /**
     * Skips null fields and sanitizes the URL; enabled = false alone prints
     * AdReportSettings{enabled=false}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (enabled != null) result += """enabled=$enabled"""
      if (report_url != null) result += """report_url=${sanitize(report_url)}"""
      return result.joinToString(prefix = "AdReportSettings{", separator = ", ", postfix = "}")
    }

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws; Kotlin callers use copy instead.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
      enabled: Boolean? = this.enabled,
      report_url: String? = this.report_url,
      unknownFields: ByteString = this.unknownFields,
    ): AdReportSettings = AdReportSettings(enabled, report_url, unknownFields)

    companion object {
        @JvmField
      val ADAPTER: ProtoAdapter<AdReportSettings> = object : ProtoAdapter<AdReportSettings>(
        FieldEncoding.LENGTH_DELIMITED,
        AdReportSettings::class,
        "type.googleapis.com/AdReportSettings",
        Syntax.PROTO_2,
        null,
        "adstrategy.proto"
      ) {
        // Equals the byte count that either encode writes; with both fields null, only the unknown
        // bytes count.
        override fun encodedSize(value: AdReportSettings): Int {
          var size = value.unknownFields.size
          size += BOOL.encodedSizeWithTag(1, value.enabled)
          size += STRING.encodedSizeWithTag(2, value.report_url)
          return size
        }

        @Throws(IOException::class)
        override fun encode(writer: ProtoWriter, value: AdReportSettings) {
          BOOL.encodeWithTag(writer, 1, value.enabled)
          STRING.encodeWithTag(writer, 2, value.report_url)
          writer.writeBytes(value.unknownFields)
        }

        // Writes back to front, so tag 2 comes before tag 1 here to leave tag 1 first in the
        // output.
        @Throws(IOException::class)
        override fun encode(writer: ReverseProtoWriter, value: AdReportSettings) {
          writer.writeBytes(value.unknownFields)
          STRING.encodeWithTag(writer, 2, value.report_url)
          BOOL.encodeWithTag(writer, 1, value.enabled)
        }

        @Throws(IOException::class)
        override fun decode(reader: ProtoReader): AdReportSettings {
          var enabled: Boolean? = null
          var report_url: String? = null
          // Duplicate tags overwrite, so the last value read is kept; unknown tags go to
          // unknownFields.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> enabled = BOOL.decode(reader)
              2 -> report_url = STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // Missing tags remain null rather than taking DEFAULT_ENABLED.
          return AdReportSettings(
            enabled = enabled,
            report_url = report_url,
            unknownFields = unknownFields
          )
        }

        // Drops only the unknown bytes; enabled and report_url are kept.
        override fun redact(value: AdReportSettings): AdReportSettings = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

        private const val serialVersionUID: Long = 0L

      const val DEFAULT_ENABLED: Boolean = false
    }
}
