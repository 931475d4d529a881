/*
 * Defines an immutable protobuf message with an app id, a nested PkgInfo and a system id, plus the
 * ProtoAdapter that sizes, writes, reads and redacts it. decode collects each known tag into a
 * local variable and keeps the bytes of every other tag in unknownFields. Both encode methods
 * write those bytes back after the known fields, so they survive a decode and re-encode. Every
 * field is optional: null means absent, and an absent field is neither written nor counted in the
 * size.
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

public class AppInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val appId: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo#ADAPTER",
    schemaIndex = 1,
  )
  public val pkgInfo: PkgInfo? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val systemId: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AppInfo, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError, so instances are made through the constructor or changed through
   * copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AppInfo) return false
    // Unknown bytes count toward equality, so two messages with the same known fields but
    // different unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (appId != other.appId) return false
    if (pkgInfo != other.pkgInfo) return false
    if (systemId != other.systemId) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class, where 0 means not yet computed. A hash that happens to
    // come out as 0 is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (appId?.hashCode() ?: 0)
      result = result * 37 + (pkgInfo?.hashCode() ?: 0)
      result = result * 37 + (systemId?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out and the strings pass through sanitize, so an AppInfo with only
    // appId set prints just that one entry inside AppInfo{...}.
    if (appId != null) result += """appId=${sanitize(appId)}"""
    if (pkgInfo != null) result += """pkgInfo=$pkgInfo"""
    if (systemId != null) result += """systemId=${sanitize(systemId)}"""
    return result.joinToString(prefix = "AppInfo{", separator = ", ", postfix = "}")
  }

  /**
   * The defaults keep the current values, including unknownFields, which lets redact replace only
   * the fields it names.
   */
  public fun copy(
    appId: String? = this.appId,
    pkgInfo: PkgInfo? = this.pkgInfo,
    systemId: String? = this.systemId,
    unknownFields: ByteString = this.unknownFields,
  ): AppInfo = AppInfo(appId, pkgInfo, systemId, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AppInfo> = object :
        ProtoAdapter<AppInfo>(
          FieldEncoding.LENGTH_DELIMITED, 
          AppInfo::class, 
          "type.googleapis.com/AppInfo", 
          Syntax.PROTO_2, 
          null, 
          "adstrategy.proto"
        ) {
      // This must add up exactly what encode writes, so a field added to one method has to be
      // added to the other. A string costs one key byte, a length varint and its UTF-8 bytes, so
      // appId "abc" adds 1 + 1 + 3 = 5.
      public override fun encodedSize(value: AppInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appId)
        size += PkgInfo.ADAPTER.encodedSizeWithTag(3, value.pkgInfo)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.systemId)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: AppInfo) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appId)
        PkgInfo.ADAPTER.encodeWithTag(writer, 3, value.pkgInfo)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.systemId)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end. Calling the fields in descending tag
      // order with unknown fields first therefore gives the same bytes as the forward encode: tags
      // 1, 3, 4, then the unknown fields.
      public override fun encode(writer: ReverseProtoWriter, value: AppInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.systemId)
        PkgInfo.ADAPTER.encodeWithTag(writer, 3, value.pkgInfo)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appId)
      }

      public override fun decode(reader: ProtoReader): AppInfo {
        var appId: String? = null
        var pkgInfo: PkgInfo? = null
        var systemId: String? = null
        // Tag 2 and any other unlisted tag go to readUnknownField and end up in the returned
        // bytes. When a tag repeats, the later value replaces the earlier one, including for
        // pkgInfo.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> appId = ProtoAdapter.STRING.decode(reader)
            3 -> pkgInfo = PkgInfo.ADAPTER.decode(reader)
            4 -> systemId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AppInfo(
          appId = appId,
          pkgInfo = pkgInfo,
          systemId = systemId,
          unknownFields = unknownFields
        )
      }

      // Keeps appId and systemId as they are, redacts the nested PkgInfo through its own adapter
      // and drops all unknown fields.
      public override fun redact(`value`: AppInfo): AppInfo = value.copy(
        pkgInfo = value.pkgInfo?.let(PkgInfo.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed Java serialization id; changing it would stop previously serialized instances from
    // being read back.
    private const val serialVersionUID: Long = 0L
  }
}
