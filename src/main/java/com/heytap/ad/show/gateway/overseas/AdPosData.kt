/*
 * Immutable proto3 message for one ad position: a template id, a list of Ad, a position type, a
 * list of RankData placement ranks and a full-screen video flag. The companion ProtoAdapter sizes,
 * encodes, decodes and redacts it. Decoding gathers fields into locals and then builds the
 * message. Tags it does not recognise are kept as unknownFields and written back out on encode, so
 * they survive a round trip. Equality, hashing and copy all cover the five fields plus
 * unknownFields.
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

class AdPosData(
  @field:WireField(
	tag = 1,
	adapter = "com.squareup.wire.ProtoAdapter#STRING",
	label = WireField.Label.OMIT_IDENTITY,
	schemaIndex = 0
  )
  val templateId: String = "",
  ads: List<Ad> = emptyList(),
  @field:WireField(
	tag = 3,
	adapter = "com.squareup.wire.ProtoAdapter#UINT32",
	label = WireField.Label.OMIT_IDENTITY,
	schemaIndex = 2
  )
  val posType: Int = 0,
  placementRanks: List<RankData> = emptyList(),
  @field:WireField(
	tag = 5,
	adapter = "com.squareup.wire.ProtoAdapter#BOOL",
	label = WireField.Label.OMIT_IDENTITY,
	schemaIndex = 4
  )
  val videoFullScreenSwitch: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AdPosData, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
	tag = 2,
	adapter = "com.heytap.ad.show.gateway.overseas.Ad#ADAPTER",
	label = WireField.Label.REPEATED,
	schemaIndex = 1
  )
  /**
   * The decoder's mutable list ends up here, stored through Wire's immutableCopyOf so the message
   * does not expose the caller's list for later mutation.
   */
  val ads: List<Ad> = immutableCopyOf("ads", ads)

  @field:WireField(
	tag = 4,
	adapter = "com.heytap.ad.show.gateway.overseas.RankData#ADAPTER",
	label = WireField.Label.REPEATED,
	schemaIndex = 3
  )
  val placementRanks: List<RankData> = immutableCopyOf("placementRanks", placementRanks)

  /**
   * Always throws AssertionError, so callers must use copy to derive a changed message.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
	if (other === this) return true
	if (other !is AdPosData) return false
	// Retained unknown bytes count toward equality, so two messages with equal known fields but
	// different unknown tags are not equal.
	if (unknownFields != other.unknownFields) return false
	if (templateId != other.templateId) return false
	if (ads != other.ads) return false
	if (posType != other.posType) return false
	if (placementRanks != other.placementRanks) return false
	if (videoFullScreenSwitch != other.videoFullScreenSwitch) return false
	return true
  }

  override fun hashCode(): Int {
	// The hashCode field inherited from Message caches the result, with 0 meaning not yet
	// computed. A hash that really comes out as 0 is recomputed on every call.
	var result = hashCode
	if (result == 0) {
	  result = unknownFields.hashCode()
	  result = result * 37 + templateId.hashCode()
	  result = result * 37 + ads.hashCode()
	  result = result * 37 + posType.hashCode()
	  result = result * 37 + placementRanks.hashCode()
	  result = result * 37 + videoFullScreenSwitch.hashCode()
	  hashCode = result
	}
	return result
  }

  override fun toString(): String {
	val result = mutableListOf<String>()
	result += """templateId=${sanitize(templateId)}"""
	// Empty lists are left out of the text, while scalar fields are always printed, e.g.
	// AdPosData{templateId=, posType=0, videoFullScreenSwitch=false} for a default instance.
	if (ads.isNotEmpty()) result += """ads=$ads"""
	result += """posType=$posType"""
	if (placementRanks.isNotEmpty()) result += """placementRanks=$placementRanks"""
	result += """videoFullScreenSwitch=$videoFullScreenSwitch"""
	return result.joinToString(", ", prefix = "AdPosData{", postfix = "}")
  }

  /**
   * Goes back through the constructor, so any list passed in is copied again by immutableCopyOf.
   */
  fun copy(
	templateId: String = this.templateId,
	ads: List<Ad> = this.ads,
	posType: Int = this.posType,
	placementRanks: List<RankData> = this.placementRanks,
	videoFullScreenSwitch: Boolean = this.videoFullScreenSwitch,
	unknownFields: ByteString = this.unknownFields
  ): AdPosData = AdPosData(templateId, ads, posType, placementRanks, videoFullScreenSwitch, unknownFields)

  companion object {
	@JvmField
	val ADAPTER: ProtoAdapter<AdPosData> = object : ProtoAdapter<AdPosData>(
	  FieldEncoding.LENGTH_DELIMITED, 
	  AdPosData::class, 
	  "type.googleapis.com/overseas.AdPosData", 
	  Syntax.PROTO_3, 
	  null, 
	  "mix_ad_response.proto"
	) {
	  override fun encodedSize(value: AdPosData): Int {
		var size = value.unknownFields.size
		// Under proto3 identity rules, default values add no bytes: templateId "" adds 0, and so
		// do posType 0 and a false flag. Empty repeated fields also contribute nothing.
		if (value.templateId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.templateId)
		size += Ad.ADAPTER.asRepeated().encodedSizeWithTag(2, value.ads)
		if (value.posType != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.posType)
		size += RankData.ADAPTER.asRepeated().encodedSizeWithTag(4, value.placementRanks)
		if (value.videoFullScreenSwitch != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.videoFullScreenSwitch)
		return size
	  }

	  // Writes tags in ascending order 1 to 5, then appends the retained unknown bytes.
	  override fun encode(writer: ProtoWriter, value: AdPosData) {
		if (value.templateId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.templateId)
		Ad.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.ads)
		if (value.posType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.posType)
		RankData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.placementRanks)
		if (value.videoFullScreenSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.videoFullScreenSwitch)
		writer.writeBytes(value.unknownFields)
	  }

	  // ReverseProtoWriter fills the buffer from the back, so the calls run in mirror order:
	  // unknownFields first, then tag 5 down to 1. This gives the same layout as the forward
	  // encode and must stay mirrored when fields change.
	  override fun encode(writer: ReverseProtoWriter, value: AdPosData) {
		writer.writeBytes(value.unknownFields)
		if (value.videoFullScreenSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.videoFullScreenSwitch)
		RankData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.placementRanks)
		if (value.posType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.posType)
		Ad.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.ads)
		if (value.templateId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.templateId)
	  }

	  override fun decode(reader: ProtoReader): AdPosData {
		var templateId: String = ""
		val ads = mutableListOf<Ad>()
		var posType: Int = 0
		val placementRanks = mutableListOf<RankData>()
		var videoFullScreenSwitch: Boolean = false
		// forEachTag visits each tag and returns the bytes recorded by readUnknownField. Repeated
		// tags 2 and 4 append one element per occurrence, while a scalar tag seen twice keeps its
		// last value.
		val unknownFields = reader.forEachTag { tag ->
		  when (tag) {
			1 -> templateId = ProtoAdapter.STRING.decode(reader)
			2 -> ads.add(Ad.ADAPTER.decode(reader))
			3 -> posType = ProtoAdapter.UINT32.decode(reader)
			4 -> placementRanks.add(RankData.ADAPTER.decode(reader))
			5 -> videoFullScreenSwitch = ProtoAdapter.BOOL.decode(reader)
			else -> reader.readUnknownField(tag)
		  }
		}
		return AdPosData(
		  templateId = templateId,
		  ads = ads,
		  posType = posType,
		  placementRanks = placementRanks,
		  videoFullScreenSwitch = videoFullScreenSwitch,
		  unknownFields = unknownFields
		)
	  }

	  // Redacts each nested Ad and RankData through its own adapter and drops unknown bytes; the
	  // scalar fields are copied unchanged.
	  override fun redact(value: AdPosData): AdPosData = value.copy(
		ads = value.ads.redactElements(Ad.ADAPTER),
		placementRanks = value.placementRanks.redactElements(RankData.ADAPTER),
		unknownFields = ByteString.EMPTY
	  )
	}

	private const val serialVersionUID: Long = 0L
  }
}
