/*
 * Carries two repeated string lists, install_channel_whitelist and appPackageWhiteList, as a
 * proto2 message alongside the bytes of unrecognized fields. The constructor takes plain lists,
 * and the properties hold the result of immutableCopyOf on them rather than the arguments
 * themselves. The companion ADAPTER decodes by appending each occurrence of tags 1 and 2 to its
 * list in arrival order, and encodes by writing every element as its own tagged field.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Both lists default to empty, which is also what a decode with no matching tags produces; these
 * fields have no null state.
 */
class SafeScannerInfo(
  install_channel_whitelist: List<String> = emptyList(),
  appPackageWhiteList: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SafeScannerInfo, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  val install_channel_whitelist: List<String> = immutableCopyOf("install_channel_whitelist",
      install_channel_whitelist)

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  val appPackageWhiteList: List<String> = immutableCopyOf("appPackageWhiteList",
      appPackageWhiteList)

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  fun copy(
    install_channel_whitelist: List<String> = this.install_channel_whitelist,
    appPackageWhiteList: List<String> = this.appPackageWhiteList,
    unknownFields: ByteString = this.unknownFields,
  ): SafeScannerInfo = SafeScannerInfo(install_channel_whitelist, appPackageWhiteList,
      unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SafeScannerInfo) return false
    if (unknownFields != other.unknownFields) return false
    // List equality is ordered, so the same strings in a different order make two messages
    // unequal.
    if (install_channel_whitelist != other.install_channel_whitelist) return false
    if (appPackageWhiteList != other.appPackageWhiteList) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the inherited hashCode field, where 0 means not computed yet.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + install_channel_whitelist.hashCode()
      result = result * 37 + appPackageWhiteList.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a message with no entries prints SafeScannerInfo{}.
    if (install_channel_whitelist.isNotEmpty()) result += """install_channel_whitelist=${sanitize(install_channel_whitelist)}"""
    if (appPackageWhiteList.isNotEmpty()) result += """appPackageWhiteList=${sanitize(appPackageWhiteList)}"""
    return result.joinToString(prefix = "SafeScannerInfo{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<SafeScannerInfo> = object : ProtoAdapter<SafeScannerInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      SafeScannerInfo::class, 
      "type.googleapis.com/SafeScannerInfo", 
      PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: SafeScannerInfo): Int {
        var size = value.unknownFields.size
        // Each element is sized as a separate field: the list ["ab"] costs one key byte, one
        // length byte and two data bytes, 4 in all, and an empty list costs nothing.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1,
            value.install_channel_whitelist)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2,
            value.appPackageWhiteList)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SafeScannerInfo) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.install_channel_whitelist)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.appPackageWhiteList)
        writer.writeBytes(value.unknownFields)
      }

      // The fields are written in reverse order because this writer builds its buffer from the
      // end, so the output matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: SafeScannerInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.appPackageWhiteList)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.install_channel_whitelist)
      }

      override fun decode(reader: ProtoReader): SafeScannerInfo {
        val install_channel_whitelist = mutableListOf<String>()
        val appPackageWhiteList = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each occurrence appends one string, so tags 1 "a", 2 "b", 1 "c" yield
            // install_channel_whitelist [a, c] and appPackageWhiteList [b].
            1 -> install_channel_whitelist.add(ProtoAdapter.STRING.decode(reader))
            2 -> appPackageWhiteList.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return SafeScannerInfo(
          install_channel_whitelist = install_channel_whitelist,
          appPackageWhiteList = appPackageWhiteList,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; both lists are kept as they are.
      override fun redact(value: SafeScannerInfo): SafeScannerInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
