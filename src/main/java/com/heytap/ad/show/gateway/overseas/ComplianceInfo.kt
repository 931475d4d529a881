/*
 * Carries two compliance strings for an ad, erid and an advertiser-info address, as an immutable
 * proto3 message. Its encode and decode path matches the AppInfo message. The companion ADAPTER
 * sizes, writes and reads it, and leaves out any string that is empty. Unknown tags are kept in
 * unknownFields and written back after the known fields, so they pass through a decode and
 * re-encode unchanged.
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
import java.io.IOException

class ComplianceInfo(
    @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 0,
    )
    val erid: String = "",
    @field:WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 1,
    )
    val advertiserInfoUrl: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ComplianceInfo, Nothing>(ADAPTER, unknownFields) {
    /**
     * This always throws; use copy to get a changed instance.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; " +
            "see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Extra unknown tags alone are enough to make two instances unequal, even when erid and
     * advertiserInfoUrl match.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ComplianceInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (erid != other.erid) return false
        if (advertiserInfoUrl != other.advertiserInfoUrl) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is stored after the first call, with 0 meaning "not yet computed", so a hash
        // that is truly 0 is worked out again each time.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + erid.hashCode()
            result = result * 37 + advertiserInfoUrl.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """erid=${sanitize(erid)}"""
        result += """advertiserInfoUrl=${sanitize(advertiserInfoUrl)}"""
        return result.joinToString(prefix = "ComplianceInfo{", separator = ", ", postfix = "}")
    }

    fun copy(
        erid: String = this.erid,
        advertiserInfoUrl: String = this.advertiserInfoUrl,
        unknownFields: ByteString = this.unknownFields
    ): ComplianceInfo = ComplianceInfo(erid, advertiserInfoUrl, unknownFields)

    companion object {
        // Fixed serialization id for Java serialization of the message.
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<ComplianceInfo> = object : ProtoAdapter<ComplianceInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                ComplianceInfo::class,
                "type.googleapis.com/overseas.ComplianceInfo",
                Syntax.PROTO_3,
                null,
                "mix_ad_response.proto"
        ) {
            override fun encodedSize(value: ComplianceInfo): Int {
                // For example, erid "ab" with an empty advertiserInfoUrl and no unknown fields
                // gives 4: 1 key byte, 1 length byte and 2 data bytes.
                var size = value.unknownFields.size
                if (value.erid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.erid)
                if (value.advertiserInfoUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.advertiserInfoUrl)
                return size
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: ComplianceInfo) {
                // An empty string is never written, so an empty erid and a missing erid decode the
                // same way.
                if (value.erid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.erid)
                if (value.advertiserInfoUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.advertiserInfoUrl)
                writer.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(writer: ReverseProtoWriter, value: ComplianceInfo) {
                // The reverse writer builds from the end, so unknownFields goes first here and
                // field 1 last; the final bytes match the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.advertiserInfoUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.advertiserInfoUrl)
                if (value.erid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.erid)
            }

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): ComplianceInfo {
                var erid = ""
                var advertiserInfoUrl = ""
                // Tags 1 and 2 fill the strings, and the last value wins if a tag repeats. Any
                // other tag is saved into unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> erid = ProtoAdapter.STRING.decode(reader)
                        2 -> advertiserInfoUrl = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return ComplianceInfo(
                        erid = erid,
                        advertiserInfoUrl = advertiserInfoUrl,
                        unknownFields = unknownFields
                )
            }

            // Only the unknown tags are removed; erid and advertiserInfoUrl stay as they are.
            override fun redact(value: ComplianceInfo): ComplianceInfo = value.copy(
                    unknownFields = ByteString.EMPTY
            )
        }
    }
}
