/*
 * Defines an immutable protobuf message holding a version code, a version name, the rsa3 string
 * and a feature flag, together with the ProtoAdapter that reads and writes it. encodedSize and
 * both encode methods walk the same four tags. The forward writer goes in ascending order and the
 * reverse writer in descending order, so both produce tags 1 to 4 followed by the unknown fields.
 * decode gathers the fields into locals and keeps unrecognised tags so they are written back
 * unchanged. All four fields are nullable, and null fields are skipped on the wire.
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

public class AppStoreInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  public val verCode: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val verName: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val rsa3: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 3,
  )
  public val feature: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AppStoreInfo, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; new values come from the constructor or from copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AppStoreInfo) return false
    // Unknown bytes take part in equality, and each field is compared with ==, so null equals only
    // null.
    if (unknownFields != other.unknownFields) return false
    if (verCode != other.verCode) return false
    if (verName != other.verName) return false
    if (rsa3 != other.rsa3) return false
    if (feature != other.feature) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class, with 0 meaning not computed. Each field is folded in
    // as result * 37 + its hash, with null adding 0, and Int overflow simply wraps.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (verCode?.hashCode() ?: 0)
      result = result * 37 + (verName?.hashCode() ?: 0)
      result = result * 37 + (rsa3?.hashCode() ?: 0)
      result = result * 37 + (feature?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null fields are listed. The two strings go through sanitize while the number and
    // the flag print as they are, for example AppStoreInfo{verCode=5, feature=true}.
    if (verCode != null) result += """verCode=$verCode"""
    if (verName != null) result += """verName=${sanitize(verName)}"""
    if (rsa3 != null) result += """rsa3=${sanitize(rsa3)}"""
    if (feature != null) result += """feature=$feature"""
    return result.joinToString(prefix = "AppStoreInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps the current value, unknownFields included, so copy(feature =
   * false) changes only the flag.
   */
  public fun copy(
    verCode: Int? = this.verCode,
    verName: String? = this.verName,
    rsa3: String? = this.rsa3,
    feature: Boolean? = this.feature,
    unknownFields: ByteString = this.unknownFields,
  ): AppStoreInfo = AppStoreInfo(verCode, verName, rsa3, feature, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AppStoreInfo> = object :
        ProtoAdapter<AppStoreInfo>(
          FieldEncoding.LENGTH_DELIMITED, 
          AppStoreInfo::class, 
          "type.googleapis.com/AppStoreInfo", 
          Syntax.PROTO_2, 
          null, 
          "adstrategy.proto"
        ) {
      // Mirrors encode field by field. INT32 writes negative numbers as ten-byte varints, so
      // verCode 5 adds 1 + 1 = 2 bytes while verCode -1 adds 1 + 10 = 11. A non-null feature
      // always adds 2 bytes: one key byte and one value byte.
      public override fun encodedSize(value: AppStoreInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.verCode)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.verName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.rsa3)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.feature)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: AppStoreInfo) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rsa3)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.feature)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds from the back. Writing unknown fields first and then tags 4 down
      // to 1 gives the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: AppStoreInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.feature)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rsa3)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode)
      }

      public override fun decode(reader: ProtoReader): AppStoreInfo {
        var verCode: Int? = null
        var verName: String? = null
        var rsa3: String? = null
        var feature: Boolean? = null
        // Each known tag overwrites its local, so a repeated tag keeps its last value. Any other
        // tag is read as an unknown field and returned by forEachTag.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> verCode = ProtoAdapter.INT32.decode(reader)
            2 -> verName = ProtoAdapter.STRING.decode(reader)
            3 -> rsa3 = ProtoAdapter.STRING.decode(reader)
            4 -> feature = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AppStoreInfo(
          verCode = verCode,
          verName = verName,
          rsa3 = rsa3,
          feature = feature,
          unknownFields = unknownFields
        )
      }

      // No declared field is cleared here; redaction only drops the unknown bytes.
      public override fun redact(`value`: AppStoreInfo): AppStoreInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed Java serialization id; changing it breaks reading of previously serialized instances.
    private const val serialVersionUID: Long = 0L
  }
}
