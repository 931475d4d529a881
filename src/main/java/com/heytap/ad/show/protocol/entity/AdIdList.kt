/*
 * Defines a protocol buffer message that carries a list of signed 64-bit ad ids, and its Wire
 * ProtoAdapter, which turns it into bytes and back. The class holds the decoded ids plus the raw
 * bytes of any tags it does not know. The companion ADAPTER sizes, writes, reads and redacts
 * instances, and equals, hashCode and copy build on the same two values. Instances cannot change
 * after construction, so copy is the way to get one with other values.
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
import okio.ByteString

class AdIdList(
    adIds: List<Long> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<AdIdList, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.PACKED,
        schemaIndex = 0
    )
    /**
     * Tag 1 is written packed: all ids go into one length-delimited record of varints rather than
     * one record per id. The size method and both encode methods must keep using INT64.asPacked()
     * together so that the size matches the bytes written.
     */
    val adIds: List<Long> = immutableCopyOf("adIds", adIds)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(adIds: List<Long> = this.adIds, unknownFields: ByteString = this.unknownFields):
            AdIdList = AdIdList(adIds, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdIdList) return false
        if (unknownFields != other.unknownFields) return false
        if (adIds != other.adIds) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class field, where 0 means not yet computed. A result
        // that happens to be 0 is simply computed again on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + adIds.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list is left out, so an empty message prints as AdIdList{}.
        if (adIds.isNotEmpty()) result += """adIds=$adIds"""
        return result.joinToString(prefix = "AdIdList{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AdIdList> = object : ProtoAdapter<AdIdList>(
            FieldEncoding.LENGTH_DELIMITED,
            AdIdList::class,
            "type.googleapis.com/adproto.AdIdList",
            Syntax.PROTO_3,
            null,
            "AdValidityRequest.proto"
        ) {
            override fun encodedSize(value: AdIdList): Int {
                var size = value.unknownFields.size
                size += INT64.asPacked().encodedSizeWithTag(1, value.adIds)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AdIdList) {
                INT64.asPacked().encodeWithTag(writer, 1, value.adIds)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: AdIdList) {
                writer.writeBytes(value.unknownFields)
                // The reverse writer builds output from the end backwards. Writing the unknown
                // bytes first here places them after field 1, the same order as the forward
                // encode.
                INT64.asPacked().encodeWithTag(writer, 1, value.adIds)
            }

            override fun decode(reader: ProtoReader): AdIdList {
                var adIds: MutableList<Long>? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> {
                            if (adIds == null) {
                                // The first tag-1 value sizes the list from the reader's minimum
                                // byte length for the field. Each varint takes at least one byte,
                                // so a packed run of 10 bytes holds at most 10 ids. The clamp
                                // keeps the Long within Int range before toInt.
                                adIds = ArrayList(reader.nextFieldMinLengthInBytes().coerceAtMost(Integer.MAX_VALUE.toLong()).toInt())
                            }
                            // The reader reports tag 1 once per element, so packed and unpacked
                            // encodings of the same ids are both added here one value at a time.
                            adIds!!.add(INT64.decode(reader))
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A message with no tag 1 decodes to an empty list, never null.
                return AdIdList(
                    adIds = adIds ?: emptyList(),
                    unknownFields = unknownFields
                )
            }

            // Only unknown fields are dropped; the ids are kept because the field carries no
            // redaction marking.
            override fun redact(value: AdIdList): AdIdList = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
