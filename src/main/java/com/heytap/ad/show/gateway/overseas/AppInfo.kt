/*
 * Holds one app's listing data (name, icon address, size, grade, download count) as an immutable
 * proto3 message and turns it into protobuf bytes and back. New values come from the constructor
 * or copy, and the companion ADAPTER does all sizing, encoding and decoding for the Message base
 * class. A field equal to its proto3 default ("", 0L or 0f) is left off the wire and comes back as
 * that default when read. Tags this class does not know are kept in unknownFields and written out
 * again unchanged.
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

class AppInfo(
    @field:WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 0,
    )
    val appName: String = "",
    @field:WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 1,
    )
    val iconUrl: String = "",
    @field:WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 2,
    )
    val size: Long = 0L,
    @field:WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 3,
    )
    val grade: Float = 0f,
    @field:WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.OMIT_IDENTITY,
            schemaIndex = 4,
    )
    val downloadCount: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<AppInfo, Nothing>(ADAPTER, unknownFields) {
    /**
     * This always throws, so a changed instance has to come from copy instead.
     */
    override fun newBuilder(): Nothing = throw
            AssertionError("Builders are deprecated and only available in a javaInterop build; " +
            "see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * unknownFields takes part in equality, so two messages whose known fields match but whose
     * extra tags differ are unequal. grade is compared here by IEEE rules: -0f equals 0f, and a
     * NaN grade is unequal unless it is the same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AppInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (appName != other.appName) return false
        if (iconUrl != other.iconUrl) return false
        if (size != other.size) return false
        if (grade != other.grade) return false
        if (downloadCount != other.downloadCount) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is stored in the base class's hashCode field, with 0 meaning "not computed
        // yet". A result that really comes out as 0 is therefore worked out again on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + appName.hashCode()
            result = result * 37 + iconUrl.hashCode()
            result = result * 37 + size.hashCode()
            result = result * 37 + grade.hashCode()
            result = result * 37 + downloadCount.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """appName=${sanitize(appName)}"""
        result += """iconUrl=${sanitize(iconUrl)}"""
        result += """size=$size"""
        result += """grade=$grade"""
        result += """downloadCount=$downloadCount"""
        // For example, an instance with only appName "x" set prints as AppInfo{appName=x,
        // iconUrl=, size=0, grade=0.0, downloadCount=0}.
        return result.joinToString(prefix = "AppInfo{", separator = ", ", postfix = "}")
    }

    fun copy(
        appName: String = this.appName,
        iconUrl: String = this.iconUrl,
        size: Long = this.size,
        grade: Float = this.grade,
        downloadCount: Long = this.downloadCount,
        unknownFields: ByteString = this.unknownFields
    ): AppInfo = AppInfo(appName, iconUrl, size, grade, downloadCount, unknownFields)

    companion object {
        // Fixed serialization id for Java serialization of the message.
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<AppInfo> = object : ProtoAdapter<AppInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                AppInfo::class,
                "type.googleapis.com/overseas.AppInfo",
                Syntax.PROTO_3,
                null,
                "mix_ad_response.proto"
        ) {
            override fun encodedSize(value: AppInfo): Int {
                // Starts from the raw byte length of unknownFields and adds each non-default field
                // with its key. For example, appName "abc" adds 5 (1 key byte, 1 length byte, 3
                // data bytes), and any set grade adds 5 (1 key byte and 4 fixed bytes).
                var size = value.unknownFields.size
                if (value.appName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appName)
                if (value.iconUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.iconUrl)
                if (value.size != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
                // Float.equals is used here, so -0f and NaN count as non-zero and are written;
                // only a positive 0f is skipped.
                if (!value.grade.equals(0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(4, value.grade)
                if (value.downloadCount != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.downloadCount)
                return size
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: AppInfo) {
                if (value.appName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName)
                if (value.iconUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl)
                if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                if (!value.grade.equals(0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.grade)
                if (value.downloadCount != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.downloadCount)
                writer.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun encode(writer: ReverseProtoWriter, value: AppInfo) {
                writer.writeBytes(value.unknownFields)
                if (value.downloadCount != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.downloadCount)
                if (!value.grade.equals(0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.grade)
                if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                if (value.iconUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl)
                if (value.appName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName)
            }

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): AppInfo {
                var appName = ""
                var iconUrl = ""
                var size = 0L
                var grade = 0f
                var downloadCount = 0L
                // A tag missing from the input leaves its default, and a tag that repeats keeps
                // the last value read. forEachTag gathers every other tag into the returned
                // unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> appName = ProtoAdapter.STRING.decode(reader)
                        2 -> iconUrl = ProtoAdapter.STRING.decode(reader)
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> grade = ProtoAdapter.FLOAT.decode(reader)
                        5 -> downloadCount = ProtoAdapter.UINT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AppInfo(
                        appName = appName,
                        iconUrl = iconUrl,
                        size = size,
                        grade = grade,
                        downloadCount = downloadCount,
                        unknownFields = unknownFields
                )
            }

            // Only the unknown tags are dropped; all five known fields are kept as they are.
            override fun redact(value: AppInfo): AppInfo = value.copy(
                    unknownFields = ByteString.EMPTY
            )
        }
    }
}
