/*
 * Describes the device for the strategy request as a proto2 message. It nests four sub-messages at
 * tags 1 to 4 (DevId, DevOs, DevScreen, DevStatus) beside four strings at tags 5 to 8. Each wire
 * operation hands the nested parts to their own ADAPTER, so sizing, encoding, decoding and
 * redaction recurse into them, while the strings go through ProtoAdapter.STRING. Unrecognised tags
 * are kept as raw bytes on decode and written back on encode, unless redact has cleared them.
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
 * Device block of the strategy request (StrategyRequest tag 5).
 */
class DevInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevId#ADAPTER",
        schemaIndex = 0
    )
    val devId: DevId? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevOs#ADAPTER",
        schemaIndex = 1
    )
    val devOs: DevOs? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevScreen#ADAPTER",
        schemaIndex = 2
    )
    val devScreen: DevScreen? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevStatus#ADAPTER",
        schemaIndex = 3
    )
    val devStatus: DevStatus? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 4
    )
    val model: String? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 5
    )
    val maker: String? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 6
    )
    val brand: String? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 7
    )
    val oplusSeries: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevInfo, Nothing>(ADAPTER, unknownFields) {
    /**
     * Always throws AssertionError, since the builder type is Nothing; create instances with the
     * constructor or with copy.
     */
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Replaces only the named arguments. The nested messages are handed on as the same objects
     * rather than re-created.
     */
    fun copy(
        devId: DevId? = this.devId,
        devOs: DevOs? = this.devOs,
        devScreen: DevScreen? = this.devScreen,
        devStatus: DevStatus? = this.devStatus,
        model: String? = this.model,
        maker: String? = this.maker,
        brand: String? = this.brand,
        oplusSeries: String? = this.oplusSeries,
        unknownFields: ByteString = this.unknownFields
    ): DevInfo = DevInfo(devId, devOs, devScreen, devStatus, model, maker, brand, oplusSeries, unknownFields)

    /**
     * Nested messages are compared with their own equals. Two DevInfo values are therefore equal
     * only when every level, including each level's unknownFields, matches.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (devId != other.devId) return false
        if (devOs != other.devOs) return false
        if (devScreen != other.devScreen) return false
        if (devStatus != other.devStatus) return false
        if (model != other.model) return false
        if (maker != other.maker) return false
        if (brand != other.brand) return false
        if (oplusSeries != other.oplusSeries) return false
        return true
    }

    /**
     * The hash is cached in the inherited hashCode field after the first call, with 0 meaning "not
     * computed". Nested messages add their own hashes, so the first call walks the whole tree.
     * Each step is result * 37 + partHash, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (devId?.hashCode() ?: 0)
            result = result * 37 + (devOs?.hashCode() ?: 0)
            result = result * 37 + (devScreen?.hashCode() ?: 0)
            result = result * 37 + (devStatus?.hashCode() ?: 0)
            result = result * 37 + (model?.hashCode() ?: 0)
            result = result * 37 + (maker?.hashCode() ?: 0)
            result = result * 37 + (brand?.hashCode() ?: 0)
            result = result * 37 + (oplusSeries?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Nested messages print through their own toString and strings through sanitize. For example,
     * a DevInfo holding only a DevOs with osVer set prints as DevInfo{devOs=DevOs{osVer=...}}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (devId != null) result += """devId=$devId"""
        if (devOs != null) result += """devOs=$devOs"""
        if (devScreen != null) result += """devScreen=$devScreen"""
        if (devStatus != null) result += """devStatus=$devStatus"""
        if (model != null) result += """model=${sanitize(model)}"""
        if (maker != null) result += """maker=${sanitize(maker)}"""
        if (brand != null) result += """brand=${sanitize(brand)}"""
        if (oplusSeries != null) result += """oplusSeries=${sanitize(oplusSeries)}"""
        return result.joinToString(prefix = "DevInfo{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DevInfo> = object : ProtoAdapter<DevInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            DevInfo::class,
            "type.googleapis.com/DevInfo",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // For a nested message, encodedSizeWithTag counts the tag, the length prefix and the
            // sub-message's own encodedSize, so this total covers the whole subtree. A null
            // sub-message or string adds 0.
            override fun encodedSize(value: DevInfo): Int {
                var size = value.unknownFields.size
                size += DevId.ADAPTER.encodedSizeWithTag(1, value.devId)
                size += DevOs.ADAPTER.encodedSizeWithTag(2, value.devOs)
                size += DevScreen.ADAPTER.encodedSizeWithTag(3, value.devScreen)
                size += DevStatus.ADAPTER.encodedSizeWithTag(4, value.devStatus)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.model)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.maker)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.brand)
                size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.oplusSeries)
                return size
            }

            // Writes tags 1 to 8 in ascending order, each nested message as a length-delimited
            // field through its own adapter, then the unknown bytes.
            override fun encode(writer: ProtoWriter, value: DevInfo) {
                DevId.ADAPTER.encodeWithTag(writer, 1, value.devId)
                DevOs.ADAPTER.encodeWithTag(writer, 2, value.devOs)
                DevScreen.ADAPTER.encodeWithTag(writer, 3, value.devScreen)
                DevStatus.ADAPTER.encodeWithTag(writer, 4, value.devStatus)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.model)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.maker)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.brand)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.oplusSeries)
                writer.writeBytes(value.unknownFields)
            }

            // Mirror of the forward encode for a writer that fills from the end: unknown bytes
            // first, then tags 8 down to 1, so the output bytes match. The field order here must
            // stay the exact reverse of the other encode method.
            override fun encode(writer: ReverseProtoWriter, value: DevInfo) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.oplusSeries)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.brand)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.maker)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.model)
                DevStatus.ADAPTER.encodeWithTag(writer, 4, value.devStatus)
                DevScreen.ADAPTER.encodeWithTag(writer, 3, value.devScreen)
                DevOs.ADAPTER.encodeWithTag(writer, 2, value.devOs)
                DevId.ADAPTER.encodeWithTag(writer, 1, value.devId)
            }

            // Fields whose tags are absent stay null. A later occurrence of a nested tag replaces
            // the earlier sub-message rather than merging with it.
            override fun decode(reader: ProtoReader): DevInfo {
                var devId: DevId? = null
                var devOs: DevOs? = null
                var devScreen: DevScreen? = null
                var devStatus: DevStatus? = null
                var model: String? = null
                var maker: String? = null
                var brand: String? = null
                var oplusSeries: String? = null
                // Each nested decode consumes exactly one length-delimited field and returns. Tags
                // outside 1 to 8 are skipped into the unknownFields bytes that forEachTag returns.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> devId = DevId.ADAPTER.decode(reader)
                        2 -> devOs = DevOs.ADAPTER.decode(reader)
                        3 -> devScreen = DevScreen.ADAPTER.decode(reader)
                        4 -> devStatus = DevStatus.ADAPTER.decode(reader)
                        5 -> model = ProtoAdapter.STRING.decode(reader)
                        6 -> maker = ProtoAdapter.STRING.decode(reader)
                        7 -> brand = ProtoAdapter.STRING.decode(reader)
                        8 -> oplusSeries = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DevInfo(
                    devId = devId,
                    devOs = devOs,
                    devScreen = devScreen,
                    devStatus = devStatus,
                    model = model,
                    maker = maker,
                    brand = brand,
                    oplusSeries = oplusSeries,
                    unknownFields = unknownFields
                )
            }

            // Redacts each nested message through its own adapter and clears unknownFields at this
            // level. The four strings are kept as they are, and a null sub-message stays null.
            override fun redact(value: DevInfo): DevInfo = value.copy(
                devId = value.devId?.let(DevId.ADAPTER::redact),
                devOs = value.devOs?.let(DevOs.ADAPTER::redact),
                devScreen = value.devScreen?.let(DevScreen.ADAPTER::redact),
                devStatus = value.devStatus?.let(DevStatus.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Fixed version for Java serialization of this message.
         */
        private const val serialVersionUID: Long = 0L
    }
}
