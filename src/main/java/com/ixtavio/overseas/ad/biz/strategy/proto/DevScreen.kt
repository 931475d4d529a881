/*
 * DevScreen is a Wire protobuf message carrying optional screen height, width and density, with a
 * companion ADAPTER that converts it to and from protobuf bytes. The decode method reads each tag
 * into a local variable, collects any tag it does not know into unknownFields, and builds an
 * immutable instance; both encode methods write those same unknown bytes back out, so unrecognized
 * data survives a round trip. The equals, hashCode and toString methods all work from the three
 * fields plus unknownFields, and hashCode caches its result in the base class.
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
import okio.ByteString

class DevScreen(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 0
    )
    val height: Int? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 1
    )
    val width: Int? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        schemaIndex = 2
    )
    val density: Float? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevScreen, Nothing>(ADAPTER, unknownFields) {
    /**
     * Instances are changed only through copy, because this method always throws AssertionError.
     */
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Each parameter defaults to the current value, and unknownFields is carried over, so
     * re-encoding a copy still emits the unrecognized tags.
     */
    fun copy(
        height: Int? = this.height,
        width: Int? = this.width,
        density: Float? = this.density,
        unknownFields: ByteString = this.unknownFields
    ): DevScreen = DevScreen(height, width, density, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevScreen) return false
        // Unknown bytes take part in equality, so two messages with the same three fields but
        // different unrecognized tags are unequal.
        if (unknownFields != other.unknownFields) return false
        if (height != other.height) return false
        if (width != other.width) return false
        if (density != other.density) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class, with 0 meaning not yet computed, so a message
        // whose hash is truly 0 recomputes it on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // The result is ((unknown * 37 + height) * 37 + width) * 37 + density, where a null
            // field counts as 0.
            result = result * 37 + (height?.hashCode() ?: 0)
            result = result * 37 + (width?.hashCode() ?: 0)
            result = result * 37 + (density?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Null fields are left out, so an empty message prints as DevScreen{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (height != null) result += """height=$height"""
        if (width != null) result += """width=$width"""
        if (density != null) result += """density=$density"""
        return result.joinToString(prefix = "DevScreen{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<DevScreen> = object : ProtoAdapter<DevScreen>(
                FieldEncoding.LENGTH_DELIMITED,
                DevScreen::class,
                "type.googleapis.com/DevScreen",
                Syntax.PROTO_2,
                null,
                "adstrategy.proto"
        ) {
            // A null field contributes 0; for example, height 1080 costs one key byte plus two
            // varint bytes (1080 needs 11 bits), so 3 bytes.
            override fun encodedSize(value: DevScreen): Int = 0 +
                    ProtoAdapter.INT32.encodedSizeWithTag(1, value.height) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.width) +
                    ProtoAdapter.FLOAT.encodedSizeWithTag(3, value.density) +
                    value.unknownFields.size

            // Fields are written in tag order, and the raw unknown bytes are appended after them.
            override fun encode(writer: ProtoWriter, value: DevScreen) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.height)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.width)
                ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.density)
                writer.writeBytes(value.unknownFields)
            }

            // A ReverseProtoWriter fills its buffer back to front, so the calls run in reverse
            // order to produce the same byte layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: DevScreen) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.density)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.width)
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.height)
            }

            // A field that does not appear in the input stays null, and if a tag repeats, the last
            // value read wins.
            override fun decode(reader: ProtoReader): DevScreen {
                var height: Int? = null
                var width: Int? = null
                var density: Float? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> height = ProtoAdapter.INT32.decode(reader)
                        2 -> width = ProtoAdapter.INT32.decode(reader)
                        3 -> density = ProtoAdapter.FLOAT.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DevScreen(
                        height = height,
                        width = width,
                        density = density,
                        unknownFields = unknownFields
                )
            }

            // Known fields are all kept, and only the unrecognized bytes are dropped.
            override fun redact(value: DevScreen): DevScreen = value.copy(
                    unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L

        /**
         * Decode does not apply these constants: an absent height or width stays null, so a caller
         * that wants 0 must substitute it.
         */
        const val DEFAULT_HEIGHT: Int = 0

        const val DEFAULT_WIDTH: Int = 0
    }
}
