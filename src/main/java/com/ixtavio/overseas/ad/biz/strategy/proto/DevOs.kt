/*
 * Carries three optional version strings of the device's operating system as a proto2 message at
 * tags 1 to 3, with equality, hashing, printing and copying over those fields plus unknownFields.
 * ADAPTER sizes, encodes and decodes the message for DevInfo, which embeds it at tag 2. It keeps
 * any unrecognised tags as raw bytes, so they pass through a decode and re-encode unchanged.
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
 * Operating system versions of the device: ROM, OS and Android version names.
 */
class DevOs(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
    )
    val cosVer: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
    )
    val osVer: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 2
    )
    val anVer: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevOs, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws AssertionError, because no builder type exists; use the constructor or copy.
     */
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Arguments left out keep the current values, unknownFields included.
     */
    fun copy(
        cosVer: String? = this.cosVer,
        osVer: String? = this.osVer,
        anVer: String? = this.anVer,
        unknownFields: ByteString = this.unknownFields
    ): DevOs = DevOs(cosVer, osVer, anVer, unknownFields)

    /**
     * Equal only when unknownFields and all three strings match, with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevOs) return false
        if (unknownFields != other.unknownFields) return false
        if (cosVer != other.cosVer) return false
        if (osVer != other.osVer) return false
        if (anVer != other.anVer) return false
        return true
    }

    /**
     * The hash is cached in the inherited field after the first call. With u for the unknown-bytes
     * hash and only anVer set to hash a, the value is u * 37^3 + a in wrapping Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (cosVer?.hashCode() ?: 0)
            result = result * 37 + (osVer?.hashCode() ?: 0)
            result = result * 37 + (anVer?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Only set fields appear, each through sanitize, so an empty message prints DevOs{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (cosVer != null) result += """cosVer=${sanitize(cosVer)}"""
        if (osVer != null) result += """osVer=${sanitize(osVer)}"""
        if (anVer != null) result += """anVer=${sanitize(anVer)}"""
        return result.joinToString(prefix = "DevOs{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DevOs> = object : ProtoAdapter<DevOs>(
            FieldEncoding.LENGTH_DELIMITED,
            DevOs::class,
            "type.googleapis.com/DevOs",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // A null string adds 0; the total is unknown bytes plus each set field's tag, length
            // and UTF-8 bytes.
            override fun encodedSize(value: DevOs): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.cosVer)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.osVer)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.anVer)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DevOs) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cosVer)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.osVer)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.anVer)
                writer.writeBytes(value.unknownFields)
            }

            // Runs in the reverse order of the forward encode (unknown bytes, then tags 3, 2, 1),
            // because this writer builds from the end; both methods yield the same bytes.
            override fun encode(writer: ReverseProtoWriter, value: DevOs) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.anVer)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.osVer)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cosVer)
            }

            override fun decode(reader: ProtoReader): DevOs {
                var cosVer: String? = null
                var osVer: String? = null
                var anVer: String? = null
                // forEachTag collects unrecognised tags into the returned bytes, and a repeated
                // tag keeps its last value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> cosVer = ProtoAdapter.STRING.decode(reader)
                        2 -> osVer = ProtoAdapter.STRING.decode(reader)
                        3 -> anVer = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DevOs(
                    cosVer = cosVer,
                    osVer = osVer,
                    anVer = anVer,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields are cleared; all three version strings stay.
            override fun redact(value: DevOs): DevOs = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
