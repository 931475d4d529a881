/*
 * Defines an immutable proto3 message for one entry: an index, a title, image, deeplink, target
 * and download URLs, repeated track records, a show-more flag and a string-to-string map. It also
 * defines the Wire ProtoAdapter that sizes, encodes, decodes and redacts that message. Instances
 * come from the constructor or from copy, and both pass list and map arguments through
 * immutableCopyOf. The companion ADAPTER is handed to the Message superclass, so serialization of
 * an instance goes through it. Scalars equal to their proto3 default are left off the wire, and
 * unrecognised tags are kept in unknownFields and written back out.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Every parameter defaults to its proto3 zero value, so Item() has no field to write and encodes
 * to zero bytes. The tracks and ext parameters have no annotation here because they are copied
 * into the body properties below.
 */
class Item(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val index: Int = 0,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
    val title: String = "",
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
    val imageUrl: String = "",
    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 3)
    val deeplink: String = "",
    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 4)
    val targetUrl: String = "",
    @field:WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 5)
    val downloadUrl: String = "",
    tracks: List<TrackData> = emptyList(),
    @field:WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 7)
    val isShowMore: Boolean = false,
    ext: Map<String, String> = emptyMap(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Item, Nothing>(ADAPTER, unknownFields) {
    /**
     * Holds the tag-7 records in the order they were passed or decoded, as an immutable copy made
     * at construction.
     */
    @field:WireField(tag = 7, adapter = "com.heytap.ad.show.gateway.overseas.TrackData#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 6)
    val tracks: List<TrackData> = immutableCopyOf("tracks", tracks)

    /**
     * This is a proto map field with no label: on the wire, each key/value pair is a separate
     * tag-9 entry.
     */
    @field:WireField(tag = 9, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 8)
    val ext: Map<String, String> = immutableCopyOf("ext", ext)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * It is hidden from Kotlin callers and always throws when reached, for example from Java, so
     * new values must come from copy or the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Unchanged fields default to this instance's values. The call goes through the constructor,
     * so a supplied tracks list or ext map is copied again and never shared with the caller.
     */
    fun copy(
        index: Int = this.index,
        title: String = this.title,
        imageUrl: String = this.imageUrl,
        deeplink: String = this.deeplink,
        targetUrl: String = this.targetUrl,
        downloadUrl: String = this.downloadUrl,
        tracks: List<TrackData> = this.tracks,
        isShowMore: Boolean = this.isShowMore,
        ext: Map<String, String> = this.ext,
        unknownFields: ByteString = this.unknownFields
    ) = Item(index, title, imageUrl, deeplink, targetUrl, downloadUrl, tracks, isShowMore, ext,
            unknownFields)

    /**
     * unknownFields takes part in the comparison, so two items with identical known fields but
     * different preserved unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Item) return false
        if (unknownFields != other.unknownFields) return false
        if (index != other.index) return false
        if (title != other.title) return false
        if (imageUrl != other.imageUrl) return false
        if (deeplink != other.deeplink) return false
        if (targetUrl != other.targetUrl) return false
        if (downloadUrl != other.downloadUrl) return false
        if (tracks != other.tracks) return false
        if (isShowMore != other.isShowMore) return false
        if (ext != other.ext) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed. A
     * value whose combined hash is really 0 is therefore recomputed on every call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies the running value by 37 before adding the next field's hash, so
            // the field order here affects the result.
            result = result * 37 + index.hashCode()
            result = result * 37 + title.hashCode()
            result = result * 37 + imageUrl.hashCode()
            result = result * 37 + deeplink.hashCode()
            result = result * 37 + targetUrl.hashCode()
            result = result * 37 + downloadUrl.hashCode()
            result = result * 37 + tracks.hashCode()
            result = result * 37 + isShowMore.hashCode()
            result = result * 37 + ext.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * String fields go through sanitize before printing. Empty tracks and ext are left out, while
     * the scalars are always printed, even at their defaults.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """index=$index"""
        result += """title=${sanitize(title)}"""
        result += """imageUrl=${sanitize(imageUrl)}"""
        result += """deeplink=${sanitize(deeplink)}"""
        result += """targetUrl=${sanitize(targetUrl)}"""
        result += """downloadUrl=${sanitize(downloadUrl)}"""
        if (tracks.isNotEmpty()) result += """tracks=$tracks"""
        result += """isShowMore=$isShowMore"""
        if (ext.isNotEmpty()) result += """ext=$ext"""
        return result.joinToString(prefix = "Item{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        /**
         * The encoding is LENGTH_DELIMITED because a nested Item is written as a length-prefixed
         * payload. The type URL is the name used when the message is packed into an Any.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<Item> = object : ProtoAdapter<Item>(
            FieldEncoding.LENGTH_DELIMITED,
            Item::class,
            "type.googleapis.com/overseas.Item",
            Syntax.PROTO_3,
            null,
            "mix_ad_response.proto"
        ) {
            // Built once on first use and then shared by encodedSize, both encode overloads and
            // decode.
            private val extAdapter: ProtoAdapter<Map<String, String>> by lazy {
                newMapAdapter(STRING, STRING)
            }

            // The sum must match exactly what encode writes, because callers use it for length
            // prefixes. For example, an Item with only index = 1 costs one key byte plus one
            // varint byte, 2 in total. A negative index is sign-extended and takes 10 varint
            // bytes.
            override fun encodedSize(value: Item): Int {
                var size = value.unknownFields.size
                if (value.index != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.index)
                if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
                if (value.imageUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.imageUrl)
                if (value.deeplink != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.deeplink)
                if (value.targetUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.targetUrl)
                if (value.downloadUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.downloadUrl)
                // The repeated and map adapters add nothing when the collection is empty, so these
                // two lines need no emptiness guard.
                size += TrackData.ADAPTER.asRepeated().encodedSizeWithTag(7, value.tracks)
                if (value.isShowMore) size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.isShowMore)
                size += extAdapter.encodedSizeWithTag(9, value.ext)
                return size
            }

            // Known fields are written in ascending tag order, and the preserved unknown bytes are
            // appended after them.
            override fun encode(writer: ProtoWriter, value: Item) {
                if (value.index != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.index)
                if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
                if (value.imageUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imageUrl)
                if (value.deeplink != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.deeplink)
                if (value.targetUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.targetUrl)
                if (value.downloadUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.downloadUrl)
                TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.tracks)
                if (value.isShowMore) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.isShowMore)
                extAdapter.encodeWithTag(writer, 9, value.ext)
                writer.writeBytes(value.unknownFields)
            }

            // A ReverseProtoWriter fills its buffer from the end backward, so the calls come in
            // the opposite order. The finished bytes match the forward encoder, with unknown
            // fields still last.
            override fun encode(writer: ReverseProtoWriter, value: Item) {
                writer.writeBytes(value.unknownFields)
                extAdapter.encodeWithTag(writer, 9, value.ext)
                if (value.isShowMore) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.isShowMore)
                TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.tracks)
                if (value.downloadUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.downloadUrl)
                if (value.targetUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.targetUrl)
                if (value.deeplink != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.deeplink)
                if (value.imageUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imageUrl)
                if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
                if (value.index != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.index)
            }

            // Each local starts at its proto3 default, so a field absent from the input keeps that
            // default.
            override fun decode(reader: ProtoReader): Item {
                var index: Int = 0
                var title: String = ""
                var imageUrl: String = ""
                var deeplink: String = ""
                var targetUrl: String = ""
                var downloadUrl: String = ""
                val tracks = mutableListOf<TrackData>()
                var isShowMore: Boolean = false
                val ext = mutableMapOf<String, String>()
                // forEachTag returns the raw bytes of every field that readUnknownField consumed
                // in the else branch, and they become the new message's unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // When a scalar tag appears more than once, the last occurrence wins, as
                        // proto3 parsing requires.
                        1 -> index = ProtoAdapter.INT32.decode(reader)
                        2 -> title = ProtoAdapter.STRING.decode(reader)
                        3 -> imageUrl = ProtoAdapter.STRING.decode(reader)
                        4 -> deeplink = ProtoAdapter.STRING.decode(reader)
                        5 -> targetUrl = ProtoAdapter.STRING.decode(reader)
                        6 -> downloadUrl = ProtoAdapter.STRING.decode(reader)
                        // Every tag-7 occurrence appends one decoded record, so repeated entries
                        // keep their input order.
                        7 -> tracks.add(TrackData.ADAPTER.decode(reader))
                        8 -> isShowMore = ProtoAdapter.BOOL.decode(reader)
                        // Each tag-9 occurrence decodes to the single entry it carries, and putAll
                        // merges it, so a key that repeats keeps its last value.
                        9 -> ext.putAll(extAdapter.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable list and map are handed to the constructor, which makes immutable
                // copies of them.
                return Item(
                    index = index,
                    title = title,
                    imageUrl = imageUrl,
                    deeplink = deeplink,
                    targetUrl = targetUrl,
                    downloadUrl = downloadUrl,
                    tracks = tracks,
                    isShowMore = isShowMore,
                    ext = ext,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields is cleared and tracks are redacted element by element through
            // TrackData's own adapter. The scalar strings, the flag and ext are kept as they are.
            override fun redact(value: Item): Item = value.copy(
                tracks = value.tracks.redactElements(TrackData.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
