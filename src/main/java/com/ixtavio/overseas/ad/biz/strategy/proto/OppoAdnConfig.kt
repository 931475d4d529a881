/*
 * Immutable protobuf message with three optional numeric fields (tags 1 to 3) plus any
 * unrecognized bytes kept in unknownFields. The companion ADAPTER does all wire work: it sizes,
 * encodes, decodes and redacts instances. Decoding fills locals tag by tag and then builds one new
 * instance, so unknown tags survive a round trip and are written after the known fields. Builders
 * are unavailable, so callers derive changed instances through copy.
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
import kotlin.DeprecationLevel
import okio.ByteString

@Suppress("NOTHING_TO_INLINE")
class OppoAdnConfig(
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 0
    )
    val adnMode: kotlin.Int? = null,

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 1
    )
    val adnBiddingType: kotlin.Int? = null,

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 2
    )
    val adnCostMs: kotlin.Long? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<OppoAdnConfig, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws AssertionError and is hidden from Kotlin callers, so copy is the only way to
     * get a modified instance.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    @Suppress("DEPRECATION")
    override fun equals(other: Any?): kotlin.Boolean {
        if (other === this) return true
        if (other !is OppoAdnConfig) return false
        // Retained unknown bytes take part in equality, so two messages with equal known fields
        // but different unknown data are not equal.
        if (unknownFields != other.unknownFields) return false
        if (adnMode != other.adnMode) return false
        if (adnBiddingType != other.adnBiddingType) return false
        if (adnCostMs != other.adnCostMs) return false
        return true
    }

    override fun hashCode(): kotlin.Int {
        // super.hashCode serves as a cache where 0 means not yet computed, so a hash that really
        // comes out as 0 is recomputed on every call. Null fields contribute 0 through Kotlin's
        // nullable hashCode.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + adnMode.hashCode()
            result = result * 37 + adnBiddingType.hashCode()
            result = result * 37 + adnCostMs.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Only non-null fields are printed: with just adnMode = 1 the result is
        // OppoAdnConfig{adnMode=1}, and with all fields null it is OppoAdnConfig{}.
        if (adnMode != null) result += """adnMode=$adnMode"""
        if (adnBiddingType != null) result += """adnBiddingType=$adnBiddingType"""
        if (adnCostMs != null) result += """adnCostMs=$adnCostMs"""
        return result.joinToString(", ", "OppoAdnConfig{", "}")
    }

    fun copy(
        adnMode: kotlin.Int? = this.adnMode,
        adnBiddingType: kotlin.Int? = this.adnBiddingType,
        adnCostMs: kotlin.Long? = this.adnCostMs,
        unknownFields: ByteString = this.unknownFields
    ): OppoAdnConfig = OppoAdnConfig(adnMode, adnBiddingType, adnCostMs, unknownFields)

    companion object {
        private const val serialVersionUID: kotlin.Long = 0L

        const val DEFAULT_ADNMODE: kotlin.Int = 0

        @JvmField
        val ADAPTER: ProtoAdapter<OppoAdnConfig> = object : ProtoAdapter<OppoAdnConfig>(
            FieldEncoding.LENGTH_DELIMITED,
            OppoAdnConfig::class,
            "type.googleapis.com/OppoAdnConfig",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // encodedSizeWithTag returns 0 for a null value, so absent fields add nothing. For
            // example, adnMode = 1 adds one tag byte and one varint byte, giving 2.
            override fun encodedSize(value: OppoAdnConfig): kotlin.Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.INT32.encodedSizeWithTag(1,
                        value.adnMode)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2,
                        value.adnBiddingType)
                size += ProtoAdapter.INT64.encodedSizeWithTag(3,
                        value.adnCostMs)
                return size
            }

            // Writes known fields in ascending tag order and appends the unknown bytes last. The
            // reverse encoder below must produce this same layout.
            override fun encode(writer: ProtoWriter, value: OppoAdnConfig) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.adnMode)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.adnBiddingType)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.adnCostMs)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter builds the output from the end backwards, so the calls run in the
            // opposite order to give the same bytes as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: OppoAdnConfig) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.adnCostMs)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.adnBiddingType)
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.adnMode)
            }

            override fun decode(reader: ProtoReader): OppoAdnConfig {
                var adnMode: kotlin.Int? = null
                var adnBiddingType: kotlin.Int? = null
                var adnCostMs: kotlin.Long? = null
                // forEachTag reads until the end of the message and returns the bytes gathered by
                // readUnknownField for tags other than 1 to 3.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                    // If a tag appears more than once, the later value overwrites the earlier one
                    // in the local.
                    1 -> adnMode = ProtoAdapter.INT32.decode(reader)
                    2 -> adnBiddingType = ProtoAdapter.INT32.decode(reader)
                    3 -> adnCostMs = ProtoAdapter.INT64.decode(reader)
                    else -> reader.readUnknownField(tag)
                    }
                }
                return OppoAdnConfig(
                    adnMode = adnMode,
                    adnBiddingType = adnBiddingType,
                    adnCostMs = adnCostMs,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields is cleared. The three numeric fields are kept as they are because
            // none of them is marked for redaction.
            override fun redact(value: OppoAdnConfig): OppoAdnConfig = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
