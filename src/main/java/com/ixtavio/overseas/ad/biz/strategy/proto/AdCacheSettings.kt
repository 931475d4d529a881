/*
 * Holds four optional ad-cache settings as an immutable proto2 message and converts it to and from
 * the protobuf wire format through the companion ADAPTER. decode reads tags 1 to 4 into locals,
 * keeps every other tag as raw unknownFields, and builds a new instance. Both encode paths write
 * the same fields back along with those unknown bytes, so a round trip keeps tags this class does
 * not know. equals, hashCode and toString all treat null as absent, and changes are made through
 * copy rather than by mutation.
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

class AdCacheSettings(
    @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 0,
    )
    val enableAdCacheClear: Boolean? = null,

    /**
     * 缺省值为空
     */
    @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 1,
    )
    val adValidQueryUrl: String? = null,

    /**
     * 缺省值目前为0
     */
    @field:WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      schemaIndex = 2,
    )
    val adValidQueryInterval: Int? = null,

    /**
     * 缺省值目前为0
     */
    @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      schemaIndex = 3,
    )
    val adValidQueryFrequency: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AdCacheSettings, Nothing>(ADAPTER, unknownFields) {

    /**
     * Unknown bytes are compared too, so two settings with the same four fields but different
     * preserved unknown tags are not equal.
     */
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is AdCacheSettings) return false
      if (unknownFields != other.unknownFields) return false
      if (enableAdCacheClear != other.enableAdCacheClear) return false
      if (adValidQueryUrl != other.adValidQueryUrl) return false
      if (adValidQueryInterval != other.adValidQueryInterval) return false
      if (adValidQueryFrequency != other.adValidQueryFrequency) return false
      return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed. A null
     * field adds 0 through Kotlin's nullable hashCode, so each step is just result * 37 plus that
     * field's hash.
     */
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + enableAdCacheClear.hashCode()
        result = result * 37 + adValidQueryUrl.hashCode()
        result = result * 37 + adValidQueryInterval.hashCode()
        result = result * 37 + adValidQueryFrequency.hashCode()
        hashCode = result
      }
      return result
    }

    /**
     * Lists only non-null fields and passes the URL through sanitize. With only
     * adValidQueryInterval = 30 set, the result is AdCacheSettings{adValidQueryInterval=30}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (enableAdCacheClear != null) result += """enableAdCacheClear=$enableAdCacheClear"""
      if (adValidQueryUrl != null) result += """adValidQueryUrl=${sanitize(adValidQueryUrl)}"""
      if (adValidQueryInterval != null) result += """adValidQueryInterval=$adValidQueryInterval"""
      if (adValidQueryFrequency != null) result +=
          """adValidQueryFrequency=$adValidQueryFrequency"""
      return result.joinToString(prefix = "AdCacheSettings{", separator = ", ", postfix = "}")
    }

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin and always throws; use copy to derive a changed instance.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
      enableAdCacheClear: Boolean? = this.enableAdCacheClear,
      adValidQueryUrl: String? = this.adValidQueryUrl,
      adValidQueryInterval: Int? = this.adValidQueryInterval,
      adValidQueryFrequency: Int? = this.adValidQueryFrequency,
      unknownFields: ByteString = this.unknownFields,
    ): AdCacheSettings = AdCacheSettings(enableAdCacheClear, adValidQueryUrl, adValidQueryInterval,
        adValidQueryFrequency, unknownFields)

    companion object {
        @JvmField
      val ADAPTER: ProtoAdapter<AdCacheSettings> = object : ProtoAdapter<AdCacheSettings>(
        FieldEncoding.LENGTH_DELIMITED,
        AdCacheSettings::class,
        "type.googleapis.com/AdCacheSettings",
        Syntax.PROTO_2,
        null,
        "adstrategy.proto"
      ) {
        // Must agree byte for byte with encode. A null field adds 0, while enableAdCacheClear =
        // true adds 2: one tag byte and one value byte.
        override fun encodedSize(value: AdCacheSettings): Int {
          var size = value.unknownFields.size
          size += BOOL.encodedSizeWithTag(1, value.enableAdCacheClear)
          size += STRING.encodedSizeWithTag(2, value.adValidQueryUrl)
          size += INT32.encodedSizeWithTag(3, value.adValidQueryInterval)
          size += INT32.encodedSizeWithTag(4, value.adValidQueryFrequency)
          return size
        }

        @Throws(IOException::class)
        override fun encode(writer: ProtoWriter, value: AdCacheSettings) {
          BOOL.encodeWithTag(writer, 1, value.enableAdCacheClear)
          STRING.encodeWithTag(writer, 2, value.adValidQueryUrl)
          INT32.encodeWithTag(writer, 3, value.adValidQueryInterval)
          INT32.encodeWithTag(writer, 4, value.adValidQueryFrequency)
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer fills its buffer from the end, so the steps run opposite to the
        // forward encode: unknown bytes first, then tag 4 down to tag 1. This gives the same final
        // layout of tags 1 to 4 followed by the unknown bytes.
        @Throws(IOException::class)
        override fun encode(writer: ReverseProtoWriter, value: AdCacheSettings) {
          writer.writeBytes(value.unknownFields)
          INT32.encodeWithTag(writer, 4, value.adValidQueryFrequency)
          INT32.encodeWithTag(writer, 3, value.adValidQueryInterval)
          STRING.encodeWithTag(writer, 2, value.adValidQueryUrl)
          BOOL.encodeWithTag(writer, 1, value.enableAdCacheClear)
        }

        @Throws(IOException::class)
        override fun decode(reader: ProtoReader): AdCacheSettings {
          var enableAdCacheClear: Boolean? = null
          var adValidQueryUrl: String? = null
          var adValidQueryInterval: Int? = null
          var adValidQueryFrequency: Int? = null
          // forEachTag returns the bytes captured by readUnknownField. A repeated tag overwrites
          // the earlier value, so the last occurrence wins.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> enableAdCacheClear = BOOL.decode(reader)
              2 -> adValidQueryUrl = STRING.decode(reader)
              3 -> adValidQueryInterval = INT32.decode(reader)
              4 -> adValidQueryFrequency = INT32.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // Absent tags stay null here; the DEFAULT_ constants below are not applied.
          return AdCacheSettings(
            enableAdCacheClear = enableAdCacheClear,
            adValidQueryUrl = adValidQueryUrl,
            adValidQueryInterval = adValidQueryInterval,
            adValidQueryFrequency = adValidQueryFrequency,
            unknownFields = unknownFields
          )
        }

        // No field here is marked as redacted, so only the unknown bytes are dropped and all four
        // settings survive.
        override fun redact(value: AdCacheSettings): AdCacheSettings = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

        private const val serialVersionUID: Long = 0L

      const val DEFAULT_ENABLEADCACHECLEAR: Boolean = false

      const val DEFAULT_ADVALIDQUERYINTERVAL: Int = 0

      const val DEFAULT_ADVALIDQUERYFREQUENCY: Int = 0
    }
}
