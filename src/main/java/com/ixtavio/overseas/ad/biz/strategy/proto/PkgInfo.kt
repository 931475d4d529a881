/*
 * Holds an optional package name, version name and version code as a proto2 message, plus bytes
 * from fields this schema does not know. The companion ADAPTER does all the wire work: decode
 * builds an instance from a ProtoReader, encode and encodedSize write it back in tag order, and
 * redact strips the unknown bytes. Instances are immutable, so copy is how a changed one is made.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PkgInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  val pkgName: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val verName: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 2,
  )
  val verCode: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PkgInfo, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Each parameter defaults to the current value, so copy(verCode = 5) changes only the code.
   */
  fun copy(
    pkgName: String? = this.pkgName,
    verName: String? = this.verName,
    verCode: Int? = this.verCode,
    unknownFields: ByteString = this.unknownFields,
  ): PkgInfo = PkgInfo(pkgName, verName, verCode, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PkgInfo) return false
    // Unknown bytes count toward equality, so matching known fields alone are not enough.
    if (unknownFields != other.unknownFields) return false
    if (pkgName != other.pkgName) return false
    if (verName != other.verName) return false
    if (verCode != other.verCode) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field starts at 0, meaning not yet computed; a null field hashes as
    // 0, and a total that comes out as 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pkgName.hashCode()
      result = result * 37 + verName.hashCode()
      result = result * 37 + verCode.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are omitted, so an instance with only verCode = 3 prints PkgInfo{verCode=3} and
    // an empty instance prints PkgInfo{}.
    if (pkgName != null) result += """pkgName=${sanitize(pkgName)}"""
    if (verName != null) result += """verName=${sanitize(verName)}"""
    if (verCode != null) result += """verCode=$verCode"""
    return result.joinToString(prefix = "PkgInfo{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<PkgInfo> = object : ProtoAdapter<PkgInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      PkgInfo::class, 
      "type.googleapis.com/PkgInfo", 
      PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: PkgInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pkgName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.verName)
        // A null field adds nothing; verCode = 150 adds a key byte plus a two-byte varint, 3 in
        // all, while a negative verCode takes a 10-byte varint.
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.verCode)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PkgInfo) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pkgName)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.verCode)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills from the end toward the front, so the steps run in reverse to produce
      // the same bytes as the forward encode, with unknown fields last.
      override fun encode(writer: ReverseProtoWriter, value: PkgInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.verCode)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pkgName)
      }

      override fun decode(reader: ProtoReader): PkgInfo {
        var pkgName: String? = null
        var verName: String? = null
        var verCode: Int? = null
        // forEachTag returns the bytes kept by readUnknownField for tags other than 1 to 3; a
        // known tag that appears more than once keeps its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pkgName = ProtoAdapter.STRING.decode(reader)
            2 -> verName = ProtoAdapter.STRING.decode(reader)
            3 -> verCode = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PkgInfo(
          pkgName = pkgName,
          verName = verName,
          verCode = verCode,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only the unknown bytes are dropped.
      override fun redact(value: PkgInfo): PkgInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
