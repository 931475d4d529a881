/*
 * Defines a two-field protocol buffer message that pairs an ad id with an expireTime, both signed
 * 64-bit integers, and its Wire ProtoAdapter, which sizes, writes and reads it. Under proto3 rules
 * a field whose value is 0 is never written, so decode cannot tell an absent field from a zero
 * one, and both come back as 0. Instances cannot change after construction: copy builds a changed
 * instance, and redact builds one without the unknown bytes.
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
import okio.ByteString

/**
 * Tags other than 1 and 2 are kept as raw bytes in unknownFields, so encoding the decoded message
 * again writes them back out unchanged.
 */
class AdValidityInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    val adId: Long = 0L,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    val expireTime: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<AdValidityInfo, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
        adId: Long = this.adId,
        expireTime: Long = this.expireTime,
        unknownFields: ByteString = this.unknownFields
    ): AdValidityInfo = AdValidityInfo(adId, expireTime, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdValidityInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (adId != other.adId) return false
        if (expireTime != other.expireTime) return false
        return true
    }

    /**
     * Folds unknownFields, adId and expireTime together, multiplying by 37 at each step, and
     * caches the result in the base class field. There, 0 means the hash has not been computed
     * yet.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + adId.hashCode()
            result = result * 37 + expireTime.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Both values are always printed, zero included, for example AdValidityInfo{adId=0,
        // expireTime=0}.
        result += """adId=$adId"""
        result += """expireTime=$expireTime"""
        return result.joinToString(prefix = "AdValidityInfo{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AdValidityInfo> = object : ProtoAdapter<AdValidityInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            AdValidityInfo::class,
            "type.googleapis.com/adproto.AdValidityInfo",
            Syntax.PROTO_3,
            null,
            "AdValidityResponse.proto"
        ) {
            override fun encodedSize(value: AdValidityInfo): Int {
                var size = value.unknownFields.size
                // The size must skip exactly the fields that encode skips. For adId = 5 this adds
                // 2 bytes: one for the key of tag 1 and one for the varint 5. A negative id costs
                // 11 bytes, because an int64 varint of a negative number takes ten bytes.
                if (value.adId != 0L) size += INT64.encodedSizeWithTag(1, value.adId)
                if (value.expireTime != 0L) size += INT64.encodedSizeWithTag(2, value.expireTime)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AdValidityInfo) {
                if (value.adId != 0L) INT64.encodeWithTag(writer, 1, value.adId)
                if (value.expireTime != 0L) INT64.encodeWithTag(writer, 2, value.expireTime)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: AdValidityInfo) {
                writer.writeBytes(value.unknownFields)
                // Fields go in reverse tag order here because the reverse writer prepends. This
                // gives the same byte order as the forward encode.
                if (value.expireTime != 0L) INT64.encodeWithTag(writer, 2, value.expireTime)
                if (value.adId != 0L) INT64.encodeWithTag(writer, 1, value.adId)
            }

            override fun decode(reader: ProtoReader): AdValidityInfo {
                var adId: Long = 0L
                var expireTime: Long = 0L
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a tag appears more than once, the last value read wins.
                        1 -> adId = INT64.decode(reader)
                        2 -> expireTime = INT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AdValidityInfo(
                    adId = adId,
                    expireTime = expireTime,
                    unknownFields = unknownFields
                )
            }

            // Both fields stay in the redacted copy; only the unknown bytes are removed.
            override fun redact(value: AdValidityInfo): AdValidityInfo = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
