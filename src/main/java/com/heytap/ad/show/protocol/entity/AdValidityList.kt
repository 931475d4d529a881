/*
 * Defines a protocol buffer message that holds a list of AdValidityInfo entries, and its Wire
 * ProtoAdapter. Each entry is written as its own length-delimited record under tag 1.
 * AdValidityInfo.ADAPTER does the work for each entry in sizing, writing, reading and redaction.
 * Entries keep their order through encode and decode, and unknown tags are carried along as raw
 * bytes.
 */
package com.heytap.ad.show.protocol.entity

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

class AdValidityList(
    adValidity: List<AdValidityInfo> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<AdValidityList, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "com.heytap.ad.show.protocol.entity.AdValidityInfo#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0
    )
    /**
     * Tag 1 is REPEATED rather than packed, since message elements cannot be packed. Two entries
     * therefore give two separate tag-1 records, each with its own length prefix.
     */
    val adValidity: List<AdValidityInfo> = immutableCopyOf("adValidity", adValidity)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
        adValidity: List<AdValidityInfo> = this.adValidity,
        unknownFields: ByteString = this.unknownFields
    ): AdValidityList = AdValidityList(adValidity, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdValidityList) return false
        if (unknownFields != other.unknownFields) return false
        if (adValidity != other.adValidity) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // The list hash folds in each entry's own cached hash, so the same entries in a
            // different order give a different result.
            result = result * 37 + adValidity.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out, so an empty message prints as AdValidityList{}.
        if (adValidity.isNotEmpty()) result += """adValidity=$adValidity"""
        return result.joinToString(prefix = "AdValidityList{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AdValidityList> = object : ProtoAdapter<AdValidityList>(
            FieldEncoding.LENGTH_DELIMITED,
            AdValidityList::class,
            "type.googleapis.com/adproto.AdValidityList",
            Syntax.PROTO_3,
            null,
            "AdValidityResponse.proto"
        ) {
            override fun encodedSize(value: AdValidityList): Int {
                var size = value.unknownFields.size
                size +=
                        AdValidityInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.adValidity)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AdValidityList) {
                AdValidityInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.adValidity)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: AdValidityList) {
                writer.writeBytes(value.unknownFields)
                // The unknown bytes go first because the reverse writer prepends; they end up
                // after all tag-1 records, as in the forward encode.
                AdValidityInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.adValidity)
            }

            override fun decode(reader: ProtoReader): AdValidityList {
                // Entries are appended in the order their records appear, and a message with no
                // tag 1 yields an empty list.
                val adValidity = mutableListOf<AdValidityInfo>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // The nested adapter reads the whole tag-1 record and keeps that entry's
                        // own unknown tags inside the entry, apart from this list's unknownFields.
                        1 -> adValidity.add(AdValidityInfo.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AdValidityList(
                    adValidity = adValidity,
                    unknownFields = unknownFields
                )
            }

            // redactElements applies the entry adapter's redact to every entry. The unknown bytes
            // of the nested entries are cleared along with this list's own.
            override fun redact(value: AdValidityList): AdValidityList = value.copy(
                adValidity = value.adValidity.redactElements(AdValidityInfo.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
