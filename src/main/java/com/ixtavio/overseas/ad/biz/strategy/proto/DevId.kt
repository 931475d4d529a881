/*
 * Holds nine optional string identifiers of a device as an immutable proto2 message and turns it
 * into protobuf bytes and back through the Wire library. The companion ADAPTER does all the wire
 * work. Its encodedSize, both encode methods and decode walk tags 1 to 9. The class's equals,
 * hashCode, toString and copy read the same nine properties plus unknownFields. Tags this class
 * does not know survive a decode and re-encode, because decode keeps their raw bytes and both
 * encode paths write them back; only redact drops them.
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

/**
 * Device identifiers sent with the strategy request. All optional under proto2; null means absent.
 */
class DevId(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
    )
    val imei: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
    )
    val mac: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2
    )
    val anId: String? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3
    )
    val duid: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 4
    )
    val ua: String? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 5
    )
    val gaid: String? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 6
    )
    val ouid: String? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 7
    )
    val guid: String? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 8
    )
    val vaid: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevId, Nothing>(ADAPTER, unknownFields) {
    // Always throws AssertionError, because the builder type parameter is Nothing and no builder
    // exists. Build instances with the constructor or with copy.
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Returns a new instance in which only the named arguments change and all others,
    // unknownFields included, carry over. For example, copy(mac = null) leaves tag 2 out of the
    // next encoding and keeps every other field as it was.
    fun copy(
        imei: String? = this.imei,
        mac: String? = this.mac,
        anId: String? = this.anId,
        duid: String? = this.duid,
        ua: String? = this.ua,
        gaid: String? = this.gaid,
        ouid: String? = this.ouid,
        guid: String? = this.guid,
        vaid: String? = this.vaid,
        unknownFields: ByteString = this.unknownFields
    ): DevId = DevId(imei, mac, anId, duid, ua, gaid, ouid, guid, vaid, unknownFields)

    // Two instances are equal only when unknownFields and all nine strings match. A field that is
    // set on one side and null on the other makes them unequal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevId) return false
        // Unknown bytes are compared before the known fields. Two messages decoded from inputs
        // that differ only in an unrecognised tag are therefore not equal.
        if (unknownFields != other.unknownFields) return false
        if (imei != other.imei) return false
        if (mac != other.mac) return false
        if (anId != other.anId) return false
        if (duid != other.duid) return false
        if (ua != other.ua) return false
        if (gaid != other.gaid) return false
        if (ouid != other.ouid) return false
        if (guid != other.guid) return false
        if (vaid != other.vaid) return false
        return true
    }

    // Computes the hash once and caches it in the inherited hashCode field, where 0 means "not yet
    // computed". A message whose hash happens to come out as 0 recomputes it on every call, and
    // gets the same result each time because every property is a val.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // Starts from the unknown bytes' hash and folds in each field as result * 37 +
            // fieldHash, with null counting as 0, in tag order. With u for the unknown-bytes hash
            // and only imei set to hash h, the result is (u * 37 + h) * 37^8, with Int overflow
            // wrapping. Reordering these lines changes every hash.
            result = unknownFields.hashCode()
            result = result * 37 + (imei?.hashCode() ?: 0)
            result = result * 37 + (mac?.hashCode() ?: 0)
            result = result * 37 + (anId?.hashCode() ?: 0)
            result = result * 37 + (duid?.hashCode() ?: 0)
            result = result * 37 + (ua?.hashCode() ?: 0)
            result = result * 37 + (gaid?.hashCode() ?: 0)
            result = result * 37 + (ouid?.hashCode() ?: 0)
            result = result * 37 + (guid?.hashCode() ?: 0)
            result = result * 37 + (vaid?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    // Lists only the fields that are set, each string passed through sanitize. A message with no
    // fields prints DevId{}, and one with only mac set prints DevId{mac=...}.
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (imei != null) result += """imei=${sanitize(imei)}"""
        if (mac != null) result += """mac=${sanitize(mac)}"""
        if (anId != null) result += """anId=${sanitize(anId)}"""
        if (duid != null) result += """duid=${sanitize(duid)}"""
        if (ua != null) result += """ua=${sanitize(ua)}"""
        if (gaid != null) result += """gaid=${sanitize(gaid)}"""
        if (ouid != null) result += """ouid=${sanitize(ouid)}"""
        if (guid != null) result += """guid=${sanitize(guid)}"""
        if (vaid != null) result += """vaid=${sanitize(vaid)}"""
        return result.joinToString(prefix = "DevId{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DevId> = object : ProtoAdapter<DevId>(
            FieldEncoding.LENGTH_DELIMITED,
            DevId::class,
            "type.googleapis.com/DevId",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // Adds the tagged size of each field, where a null field adds 0, to the length of the
            // raw unknown bytes. This total must agree with what encode writes, because an
            // enclosing message uses it as this message's length prefix.
            override fun encodedSize(value: DevId): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.imei)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.mac)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.anId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.duid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.ua)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.gaid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.ouid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.guid)
                size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.vaid)
                return size
            }

            // Writes the set fields in ascending tag order, skipping nulls, then appends the
            // unknown bytes unchanged.
            override fun encode(writer: ProtoWriter, value: DevId) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.imei)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.mac)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.anId)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.duid)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.ua)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.gaid)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.ouid)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.guid)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.vaid)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter fills its buffer from the end backwards, so the calls run
            // opposite to the forward encode: unknown bytes first, then tags 9 down to 1. Both
            // writers therefore produce the same byte layout, and a new field must go into both
            // methods in mirrored positions.
            override fun encode(writer: ReverseProtoWriter, value: DevId) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.vaid)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.guid)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.ouid)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.gaid)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.ua)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.duid)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.anId)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.mac)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.imei)
            }

            // Every field starts as null, so a tag missing from the input stays absent in the
            // result.
            override fun decode(reader: ProtoReader): DevId {
                var imei: String? = null
                var mac: String? = null
                var anId: String? = null
                var duid: String? = null
                var ua: String? = null
                var gaid: String? = null
                var ouid: String? = null
                var guid: String? = null
                var vaid: String? = null
                // forEachTag reads tags until this message's bytes end and returns the bytes
                // collected for unrecognised tags. When a tag appears twice, the later value
                // overwrites the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> imei = ProtoAdapter.STRING.decode(reader)
                        2 -> mac = ProtoAdapter.STRING.decode(reader)
                        3 -> anId = ProtoAdapter.STRING.decode(reader)
                        4 -> duid = ProtoAdapter.STRING.decode(reader)
                        5 -> ua = ProtoAdapter.STRING.decode(reader)
                        6 -> gaid = ProtoAdapter.STRING.decode(reader)
                        7 -> ouid = ProtoAdapter.STRING.decode(reader)
                        8 -> guid = ProtoAdapter.STRING.decode(reader)
                        9 -> vaid = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DevId(
                    imei = imei,
                    mac = mac,
                    anId = anId,
                    duid = duid,
                    ua = ua,
                    gaid = gaid,
                    ouid = ouid,
                    guid = guid,
                    vaid = vaid,
                    unknownFields = unknownFields
                )
            }

            // Keeps all nine identifiers and drops only unknownFields, so a redacted DevId still
            // carries every identifier that was set.
            override fun redact(value: DevId): DevId = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Fixed version for Java serialization; changing it stops instances serialized before the
         * change from being read.
         */
        private const val serialVersionUID: Long = 0L
    }
}
