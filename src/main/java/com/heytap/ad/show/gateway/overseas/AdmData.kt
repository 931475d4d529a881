/*
 * Immutable proto3 message pairing a string value with an AdmType and a Spec. The companion
 * ProtoAdapter sizes, encodes, decodes and redacts it. Enum fields default to ADM_UNKNOWN and
 * SPEC_UNKNOWN and are omitted on the wire at those defaults. When decoding meets an enum number
 * with no matching constant, it does not fail. It leaves the field at its default and keeps the
 * raw number among the unknown fields, so re-encoding still emits it.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * declaredName maps the Kotlin property value_ to the proto field named value.
 */
class AdmData(
  @field:WireField(
	tag = 1,
	adapter = "com.squareup.wire.ProtoAdapter#STRING",
	declaredName = "value",
	label = WireField.Label.OMIT_IDENTITY,
	schemaIndex = 0
  )
  val value_: String = "",
  @field:WireField(
	tag = 2,
	adapter = "com.heytap.ad.show.gateway.overseas.AdmType#ADAPTER",
	label = WireField.Label.OMIT_IDENTITY,
	schemaIndex = 1
  )
  val type: AdmType = AdmType.ADM_UNKNOWN,
  @field:WireField(
	tag = 3,
	adapter = "com.heytap.ad.show.gateway.overseas.Spec#ADAPTER",
	label = WireField.Label.OMIT_IDENTITY,
	schemaIndex = 2
  )
  val spec: Spec = Spec.SPEC_UNKNOWN,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AdmData, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; use copy to build a modified instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
	if (other === this) return true
	if (other !is AdmData) return false
	// Unknown bytes, including preserved unrecognised enum numbers, take part in equality.
	if (unknownFields != other.unknownFields) return false
	if (value_ != other.value_) return false
	if (type != other.type) return false
	if (spec != other.spec) return false
	return true
  }

  override fun hashCode(): Int {
	// The result is cached in the inherited hashCode field, where 0 means not yet computed.
	var result = hashCode
	if (result == 0) {
	  result = unknownFields.hashCode()
	  result = result * 37 + value_.hashCode()
	  result = result * 37 + type.hashCode()
	  result = result * 37 + spec.hashCode()
	  hashCode = result
	}
	return result
  }

  override fun toString(): String {
	val result = mutableListOf<String>()
	// All three fields are always printed, even at their defaults, with value_ passed through
	// sanitize.
	result += """value_=${sanitize(value_)}"""
	result += """type=$type"""
	result += """spec=$spec"""
	return result.joinToString(", ", prefix = "AdmData{", postfix = "}")
  }

  fun copy(
	value_: String = this.value_,
	type: AdmType = this.type,
	spec: Spec = this.spec,
	unknownFields: ByteString = this.unknownFields
  ): AdmData = AdmData(value_, type, spec, unknownFields)

  companion object {
	@JvmField
	val ADAPTER: ProtoAdapter<AdmData> = object : ProtoAdapter<AdmData>(
	  FieldEncoding.LENGTH_DELIMITED, 
	  AdmData::class, 
	  "type.googleapis.com/overseas.AdmData", 
	  Syntax.PROTO_3, 
	  null, 
	  "mix_ad_response.proto"
	) {
	  override fun encodedSize(value: AdmData): Int {
		var size = value.unknownFields.size
		if (value.value_ != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.value_)
		// Enums at their default constant are skipped: type ADM_UNKNOWN adds 0 bytes, just as an
		// empty value_ does.
		if (value.type != AdmType.ADM_UNKNOWN) size +=
			AdmType.ADAPTER.encodedSizeWithTag(2, value.type)
		if (value.spec != Spec.SPEC_UNKNOWN) size +=
			Spec.ADAPTER.encodedSizeWithTag(3, value.spec)
		return size
	  }

	  override fun encode(writer: ProtoWriter, value: AdmData) {
		if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
		if (value.type != AdmType.ADM_UNKNOWN) AdmType.ADAPTER.encodeWithTag(writer, 2, value.type)
		if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 3, value.spec)
		writer.writeBytes(value.unknownFields)
	  }

	  // Mirror of the forward encode for the back-to-front writer: unknown bytes first, then tags
	  // 3, 2, 1.
	  override fun encode(writer: ReverseProtoWriter, value: AdmData) {
		writer.writeBytes(value.unknownFields)
		if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 3, value.spec)
		if (value.type != AdmType.ADM_UNKNOWN) AdmType.ADAPTER.encodeWithTag(writer, 2, value.type)
		if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
	  }

	  override fun decode(reader: ProtoReader): AdmData {
		var value_: String = ""
		var type: AdmType = AdmType.ADM_UNKNOWN
		var spec: Spec = Spec.SPEC_UNKNOWN
		val unknownFields = reader.forEachTag { tag ->
		  when (tag) {
			1 -> value_ = ProtoAdapter.STRING.decode(reader)
			// If tag 2 holds a number that AdmType.fromValue rejects, e.g. 7, then type stays
			// ADM_UNKNOWN. The value 7 is stored as a varint unknown field under tag 2 and is
			// written back by encode.
			2 -> try {
			  type = AdmType.ADAPTER.decode(reader)
			} catch (e: ProtoAdapter.EnumConstantNotFoundException) {
			  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
			}
			// Same handling for Spec: an unknown number leaves spec at SPEC_UNKNOWN and is kept as
			// a tag-3 varint unknown field.
			3 -> try {
			  spec = Spec.ADAPTER.decode(reader)
			} catch (e: ProtoAdapter.EnumConstantNotFoundException) {
			  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
			}
			else -> reader.readUnknownField(tag)
		  }
		}
		return AdmData(
		  value_ = value_,
		  type = type,
		  spec = spec,
		  unknownFields = unknownFields
		)
	  }

	  // Only unknown bytes are dropped; value_, type and spec are kept as they are.
	  override fun redact(value: AdmData): AdmData = value.copy(
		unknownFields = ByteString.EMPTY
	  )
	}

	private const val serialVersionUID: Long = 0L
  }
}
