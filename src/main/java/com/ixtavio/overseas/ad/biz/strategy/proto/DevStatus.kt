/*
 * DevStatus is a Wire protobuf message holding a device's connection type, given as a nested
 * WireEnum, and an operator string, with a companion ADAPTER for binary encoding. During decode,
 * tag 1 goes through the enum adapter, tag 2 is read as a string, and every other tag is saved in
 * unknownFields. A connection number that has no enum constant is not lost; it is stored as an
 * unknown varint under tag 1 and written back when the message is encoded. The ConnectionType
 * adapter and its fromValue lookup must stay in step with the constant list, because decode relies
 * on them to tell known numbers from unknown ones.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * The proto field named operator is exposed as operator_ in Kotlin, and declaredName keeps the
 * schema name.
 */
class DevStatus(
    @field:WireField(
        tag = 1,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevStatus${'$'}ConnectionType#ADAPTER",
        schemaIndex = 0
    )
    val netType: ConnectionType? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        declaredName = "operator",
        schemaIndex = 1
    )
    val operator_: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevStatus, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    fun copy(
        netType: ConnectionType? = this.netType,
        operator_: String? = this.operator_,
        unknownFields: ByteString = this.unknownFields
    ): DevStatus = DevStatus(netType, operator_, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevStatus) return false
        // An unrecognized connection number lives in unknownFields, so it still affects equality
        // even though netType is null.
        if (unknownFields != other.unknownFields) return false
        if (netType != other.netType) return false
        if (operator_ != other.operator_) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class; 0 means it has not been computed yet.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (netType?.hashCode() ?: 0)
            result = result * 37 + (operator_?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (netType != null) result += """netType=$netType"""
        // The operator string is passed through sanitize before printing, while netType prints as
        // its constant name.
        if (operator_ != null) result += """operator_=${sanitize(operator_)}"""
        return result.joinToString(prefix = "DevStatus{", separator = ", ", postfix = "}")
    }

    /**
     * The numbers are sparse (0, 2, 3, 4, 100 and 999, with no 1), so the value field is what goes
     * on the wire, not the ordinal.
     */
    enum class ConnectionType(
        override val value: Int
    ) : WireEnum {
        CONNECTION_UNKNOWN(0),

        CELL_2G(2),

        CELL_3G(3),

        CELL_4G(4),

        WIFI(100),

        NEW_TYPE(999);

        companion object {
            /**
             * If fromValue returns null, decoding throws EnumConstantNotFoundException, and
             * DevStatus decode catches that exception.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<ConnectionType> = object : EnumAdapter<ConnectionType>(
                    ConnectionType::class,
                    Syntax.PROTO_2,
                    DevStatus.ConnectionType.CONNECTION_UNKNOWN
            ) {
                override fun fromValue(value: Int): ConnectionType? = ConnectionType.fromValue(value)
            }

            @JvmStatic
            fun fromValue(value: Int): ConnectionType? = when (value) {
                0 -> CONNECTION_UNKNOWN
                2 -> CELL_2G
                3 -> CELL_3G
                4 -> CELL_4G
                100 -> WIFI
                999 -> NEW_TYPE
                else -> null
            }
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DevStatus> = object : ProtoAdapter<DevStatus>(
                FieldEncoding.LENGTH_DELIMITED,
                DevStatus::class,
                "type.googleapis.com/DevStatus",
                Syntax.PROTO_2,
                null,
                "adstrategy.proto"
        ) {
            // The enum is sized as the varint of its value: WIFI (100) takes 1 key byte plus 1
            // value byte, while NEW_TYPE (999) takes 1 key byte plus 2 value bytes. The string
            // costs a key byte, a length and its UTF-8 bytes.
            override fun encodedSize(value: DevStatus): Int = 0 +
                    DevStatus.ConnectionType.ADAPTER.encodedSizeWithTag(1, value.netType) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.operator_) +
                    value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: DevStatus) {
                DevStatus.ConnectionType.ADAPTER.encodeWithTag(writer, 1, value.netType)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.operator_)
                writer.writeBytes(value.unknownFields)
            }

            // The fields are written in reverse tag order because a ReverseProtoWriter builds its
            // output back to front.
            override fun encode(writer: ReverseProtoWriter, value: DevStatus) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.operator_)
                DevStatus.ConnectionType.ADAPTER.encodeWithTag(writer, 1, value.netType)
            }

            override fun decode(reader: ProtoReader): DevStatus {
                var netType: DevStatus.ConnectionType? = null
                var operator_: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // For example, a raw 1 on tag 1 leaves netType null and puts tag 1 with
                        // varint 1 into unknownFields, and that value is emitted after operator on
                        // re-encode.
                        1 -> try {
                            netType = DevStatus.ConnectionType.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            // Unrecognized enum values are kept as unknown varint fields
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        // If tag 2 repeats, the last string read wins.
                        2 -> operator_ = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DevStatus(
                        netType = netType,
                        operator_ = operator_,
                        unknownFields = unknownFields
                )
            }

            // Redacting also discards any unrecognized connection numbers, because those are kept
            // in unknownFields.
            override fun redact(value: DevStatus): DevStatus = value.copy(
                    unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
