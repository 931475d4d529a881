/*
 * Holds the header of an ad request (the calling app and sdk versions plus device, locale, screen
 * and network details) as an immutable proto3 message with 22 scalar fields and no lists or maps.
 * The companion ADAPTER sizes, encodes and decodes it, walking tags 1 to 22 in the same order in
 * every method, while the constructor and copy are how instances are made. Fields left at "" or 0
 * are not written, so a decoded header cannot tell them apart from absent fields. Unknown tags
 * survive decode in unknownFields and are written back after the known fields.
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
 * Header of an ad request: who asks (app, sdk) and from what device and network.
 * A field left at its default is not written.
 */
public class RequestHeader(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val apiVer: Int = 0,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val appId: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val pkgName: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val appVerName: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val appVerCode: Long = 0L,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  public val sdkVerName: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  public val sdkVerCode: Long = 0L,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  public val region: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  public val language: String = "",
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 9,
  )
  public val country: String = "",
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 10,
  )
  public val brand: String = "",
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 11,
  )
  public val model: String = "",
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 12,
  )
  public val manufacturer: String = "",
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 13,
  )
  public val osVerName: String = "",
  @field:WireField(
    tag = 15,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 14,
  )
  public val anVerName: String = "",
  @field:WireField(
    tag = 16,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 15,
  )
  public val gaid: String = "",
  @field:WireField(
    tag = 17,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 16,
  )
  public val userAgent: String = "",
  @field:WireField(
    tag = 18,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 17,
  )
  public val netType: String = "",
  @field:WireField(
    tag = 19,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 18,
  )
  public val screenWidth: Int = 0,
  @field:WireField(
    tag = 20,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 19,
  )
  public val screenHeight: Int = 0,
  @field:WireField(
    tag = 21,
    adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 20,
  )
  public val density: Float = 0f,
  @field:WireField(
    tag = 22,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 21,
  )
  public val operator: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RequestHeader, Nothing>(ADAPTER, unknownFields) {
  /**
   * This always throws, so build instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      // The declared return type Nothing lets the compiler treat any code after a newBuilder call
      // as unreachable.
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // unknownFields is checked first, then each field in tag order, stopping at the first
  // difference. A header decoded from bytes that carried extra unknown tags is therefore not equal
  // to one built from the same known values.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestHeader) return false
    if (unknownFields != other.unknownFields) return false
    if (apiVer != other.apiVer) return false
    if (appId != other.appId) return false
    if (pkgName != other.pkgName) return false
    if (appVerName != other.appVerName) return false
    // Both version codes compare as full 64-bit values, so codes that differ only in their high
    // bits are still unequal.
    if (appVerCode != other.appVerCode) return false
    if (sdkVerName != other.sdkVerName) return false
    if (sdkVerCode != other.sdkVerCode) return false
    if (region != other.region) return false
    if (language != other.language) return false
    if (country != other.country) return false
    if (brand != other.brand) return false
    if (model != other.model) return false
    if (manufacturer != other.manufacturer) return false
    if (osVerName != other.osVerName) return false
    if (anVerName != other.anVerName) return false
    if (gaid != other.gaid) return false
    if (userAgent != other.userAgent) return false
    if (netType != other.netType) return false
    if (screenWidth != other.screenWidth) return false
    if (screenHeight != other.screenHeight) return false
    if (density != other.density) return false
    if (operator != other.operator) return false
    return true
  }

  // The result is cached in the hashCode field inherited from Message, where 0 means not yet
  // computed, so a header whose hash really is 0 is recomputed on each call. Each step is result *
  // 37 plus the next field's hash, and Int overflow simply wraps around.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + apiVer.hashCode()
      result = result * 37 + appId.hashCode()
      result = result * 37 + pkgName.hashCode()
      result = result * 37 + appVerName.hashCode()
      // Long.hashCode folds the high and low 32 bits together, so appVerCode 1 and 1 shl 32 both
      // hash to 1 and are separated only by equals.
      result = result * 37 + appVerCode.hashCode()
      result = result * 37 + sdkVerName.hashCode()
      result = result * 37 + sdkVerCode.hashCode()
      result = result * 37 + region.hashCode()
      result = result * 37 + language.hashCode()
      result = result * 37 + country.hashCode()
      result = result * 37 + brand.hashCode()
      result = result * 37 + model.hashCode()
      result = result * 37 + manufacturer.hashCode()
      result = result * 37 + osVerName.hashCode()
      result = result * 37 + anVerName.hashCode()
      result = result * 37 + gaid.hashCode()
      result = result * 37 + userAgent.hashCode()
      result = result * 37 + netType.hashCode()
      result = result * 37 + screenWidth.hashCode()
      result = result * 37 + screenHeight.hashCode()
      // Float.hashCode is taken from the float's bit pattern, not its rounded value.
      result = result * 37 + density.hashCode()
      result = result * 37 + operator.hashCode()
      hashCode = result
    }
    return result
  }

  // With no collections to skip, all 22 fields are printed even at their defaults: numbers as-is,
  // strings through sanitize. Every value, gaid and userAgent included, appears in the output, so
  // logging a header logs all of its contents.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """apiVer=$apiVer"""
    result += """appId=${sanitize(appId)}"""
    result += """pkgName=${sanitize(pkgName)}"""
    result += """appVerName=${sanitize(appVerName)}"""
    result += """appVerCode=$appVerCode"""
    result += """sdkVerName=${sanitize(sdkVerName)}"""
    result += """sdkVerCode=$sdkVerCode"""
    result += """region=${sanitize(region)}"""
    result += """language=${sanitize(language)}"""
    result += """country=${sanitize(country)}"""
    result += """brand=${sanitize(brand)}"""
    result += """model=${sanitize(model)}"""
    result += """manufacturer=${sanitize(manufacturer)}"""
    result += """osVerName=${sanitize(osVerName)}"""
    result += """anVerName=${sanitize(anVerName)}"""
    result += """gaid=${sanitize(gaid)}"""
    result += """userAgent=${sanitize(userAgent)}"""
    result += """netType=${sanitize(netType)}"""
    result += """screenWidth=$screenWidth"""
    result += """screenHeight=$screenHeight"""
    result += """density=$density"""
    result += """operator=${sanitize(operator)}"""
    return result.joinToString(prefix = "RequestHeader{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to the current value, so copy(netType = "wifi") changes one field and
  // keeps the rest, unknownFields included. The result is built through the constructor, like any
  // other instance.
  public fun copy(
    apiVer: Int = this.apiVer,
    appId: String = this.appId,
    pkgName: String = this.pkgName,
    appVerName: String = this.appVerName,
    appVerCode: Long = this.appVerCode,
    sdkVerName: String = this.sdkVerName,
    sdkVerCode: Long = this.sdkVerCode,
    region: String = this.region,
    language: String = this.language,
    country: String = this.country,
    brand: String = this.brand,
    model: String = this.model,
    manufacturer: String = this.manufacturer,
    osVerName: String = this.osVerName,
    anVerName: String = this.anVerName,
    gaid: String = this.gaid,
    userAgent: String = this.userAgent,
    netType: String = this.netType,
    screenWidth: Int = this.screenWidth,
    screenHeight: Int = this.screenHeight,
    density: Float = this.density,
    operator: String = this.operator,
    unknownFields: ByteString = this.unknownFields,
  ): RequestHeader = RequestHeader(apiVer, appId, pkgName, appVerName, appVerCode, sdkVerName, sdkVerCode, region, language, country, brand, model, manufacturer, osVerName, anVerName, gaid, userAgent, netType, screenWidth, screenHeight, density, operator, unknownFields)

  public companion object {
    // This adapter is shared by all headers and handed to the Message superclass. LENGTH_DELIMITED
    // reflects that a nested header is written with a length prefix, the type URL names it inside
    // an Any, and the last argument records the .proto file the schema comes from.
    @JvmField
    public val ADAPTER: ProtoAdapter<RequestHeader> = object : ProtoAdapter<RequestHeader>(
      FieldEncoding.LENGTH_DELIMITED, 
      RequestHeader::class, 
      "type.googleapis.com/overseas.RequestHeader", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // The size starts from the length of the preserved unknown bytes and adds key, length and
      // payload for each non-default field. For example, apiVer 300 adds 1 key byte + 2 varint
      // bytes = 3, and gaid "ab" under tag 16 adds a 2-byte key (16 shl 3 or 2 = 130, above 127) +
      // 1 length byte + 2 = 5. The total must equal what encode writes.
      override fun encodedSize(value: RequestHeader): Int {
        var size = value.unknownFields.size
        if (value.apiVer != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.apiVer)
        if (value.appId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.appId)
        if (value.pkgName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.pkgName)
        if (value.appVerName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.appVerName)
        // INT64 writes a negative Long as a 10-byte varint, so appVerCode -1 adds 1 key byte + 10
        // = 11.
        if (value.appVerCode != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.appVerCode)
        if (value.sdkVerName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.sdkVerName)
        if (value.sdkVerCode != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.sdkVerCode)
        if (value.region != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.region)
        if (value.language != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.language)
        if (value.country != "") size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.country)
        if (value.brand != "") size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.brand)
        if (value.model != "") size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.model)
        if (value.manufacturer != "") size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.manufacturer)
        if (value.osVerName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.osVerName)
        if (value.anVerName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(15, value.anVerName)
        if (value.gaid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(16, value.gaid)
        if (value.userAgent != "") size += ProtoAdapter.STRING.encodedSizeWithTag(17, value.userAgent)
        if (value.netType != "") size += ProtoAdapter.STRING.encodedSizeWithTag(18, value.netType)
        // screenWidth 1080 adds a 2-byte key for tag 19 plus a 2-byte varint (1080 lies between
        // 128 and 16383) = 4.
        if (value.screenWidth != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(19, value.screenWidth)
        if (value.screenHeight != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(20, value.screenHeight)
        // FLOAT always takes a 4-byte fixed payload; with its 2-byte tag-21 key, any non-zero
        // density adds 6.
        if (value.density != 0f) size += ProtoAdapter.FLOAT.encodedSizeWithTag(21, value.density)
        if (value.operator != "") size += ProtoAdapter.STRING.encodedSizeWithTag(22, value.operator)
        return size
      }

      // Fields are written in ascending tag order, skipping each one at "" or 0, so an all-default
      // header with no unknown bytes encodes to zero bytes.
      override fun encode(writer: ProtoWriter, value: RequestHeader) {
        if (value.apiVer != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.apiVer)
        if (value.appId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId)
        if (value.pkgName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.pkgName)
        if (value.appVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.appVerName)
        if (value.appVerCode != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.appVerCode)
        if (value.sdkVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sdkVerName)
        if (value.sdkVerCode != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.sdkVerCode)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.region)
        if (value.language != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.language)
        if (value.country != "") ProtoAdapter.STRING.encodeWithTag(writer, 10, value.country)
        if (value.brand != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.brand)
        if (value.model != "") ProtoAdapter.STRING.encodeWithTag(writer, 12, value.model)
        if (value.manufacturer != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.manufacturer)
        if (value.osVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 14, value.osVerName)
        if (value.anVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 15, value.anVerName)
        if (value.gaid != "") ProtoAdapter.STRING.encodeWithTag(writer, 16, value.gaid)
        if (value.userAgent != "") ProtoAdapter.STRING.encodeWithTag(writer, 17, value.userAgent)
        if (value.netType != "") ProtoAdapter.STRING.encodeWithTag(writer, 18, value.netType)
        if (value.screenWidth != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 19, value.screenWidth)
        if (value.screenHeight != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.screenHeight)
        if (value.density != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 21, value.density)
        if (value.operator != "") ProtoAdapter.STRING.encodeWithTag(writer, 22, value.operator)
        // Unknown bytes go last, so bytes this class could not read are passed on unchanged after
        // the known fields.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds its buffer from back to front, so tags are emitted 22 down to 1
      // to reach the same byte order as the forward encode. Any added field must appear in both
      // methods, in mirrored positions.
      override fun encode(writer: ReverseProtoWriter, value: RequestHeader) {
        // Written first here so that the unknown bytes end up last in the finished output.
        writer.writeBytes(value.unknownFields)
        if (value.operator != "") ProtoAdapter.STRING.encodeWithTag(writer, 22, value.operator)
        if (value.density != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 21, value.density)
        if (value.screenHeight != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.screenHeight)
        if (value.screenWidth != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 19, value.screenWidth)
        if (value.netType != "") ProtoAdapter.STRING.encodeWithTag(writer, 18, value.netType)
        if (value.userAgent != "") ProtoAdapter.STRING.encodeWithTag(writer, 17, value.userAgent)
        if (value.gaid != "") ProtoAdapter.STRING.encodeWithTag(writer, 16, value.gaid)
        if (value.anVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 15, value.anVerName)
        if (value.osVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 14, value.osVerName)
        if (value.manufacturer != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.manufacturer)
        if (value.model != "") ProtoAdapter.STRING.encodeWithTag(writer, 12, value.model)
        if (value.brand != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.brand)
        if (value.country != "") ProtoAdapter.STRING.encodeWithTag(writer, 10, value.country)
        if (value.language != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.language)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.region)
        if (value.sdkVerCode != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.sdkVerCode)
        if (value.sdkVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sdkVerName)
        if (value.appVerCode != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.appVerCode)
        if (value.appVerName != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.appVerName)
        if (value.pkgName != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.pkgName)
        if (value.appId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId)
        if (value.apiVer != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.apiVer)
      }

      // Every local starts at its proto3 default, so a tag missing from the input leaves "" or 0
      // in the result.
      override fun decode(reader: ProtoReader): RequestHeader {
        var apiVer: Int = 0
        var appId: String = ""
        var pkgName: String = ""
        var appVerName: String = ""
        var appVerCode: Long = 0L
        var sdkVerName: String = ""
        var sdkVerCode: Long = 0L
        var region: String = ""
        var language: String = ""
        var country: String = ""
        var brand: String = ""
        var model: String = ""
        var manufacturer: String = ""
        var osVerName: String = ""
        var anVerName: String = ""
        var gaid: String = ""
        var userAgent: String = ""
        var netType: String = ""
        var screenWidth: Int = 0
        var screenHeight: Int = 0
        var density: Float = 0f
        var operator: String = ""
        // forEachTag runs the block once per field record and collects the bytes that
        // readUnknownField reads. When a tag repeats, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A UINT32 value above Int.MAX_VALUE on the wire comes back as a negative Int.
            1 -> apiVer = ProtoAdapter.UINT32.decode(reader)
            2 -> appId = ProtoAdapter.STRING.decode(reader)
            3 -> pkgName = ProtoAdapter.STRING.decode(reader)
            4 -> appVerName = ProtoAdapter.STRING.decode(reader)
            // INT64 reads the full 64-bit varint, so a negative code written as 10 bytes decodes
            // back to the same Long.
            5 -> appVerCode = ProtoAdapter.INT64.decode(reader)
            6 -> sdkVerName = ProtoAdapter.STRING.decode(reader)
            7 -> sdkVerCode = ProtoAdapter.INT64.decode(reader)
            8 -> region = ProtoAdapter.STRING.decode(reader)
            9 -> language = ProtoAdapter.STRING.decode(reader)
            10 -> country = ProtoAdapter.STRING.decode(reader)
            11 -> brand = ProtoAdapter.STRING.decode(reader)
            12 -> model = ProtoAdapter.STRING.decode(reader)
            13 -> manufacturer = ProtoAdapter.STRING.decode(reader)
            14 -> osVerName = ProtoAdapter.STRING.decode(reader)
            15 -> anVerName = ProtoAdapter.STRING.decode(reader)
            16 -> gaid = ProtoAdapter.STRING.decode(reader)
            17 -> userAgent = ProtoAdapter.STRING.decode(reader)
            18 -> netType = ProtoAdapter.STRING.decode(reader)
            19 -> screenWidth = ProtoAdapter.UINT32.decode(reader)
            20 -> screenHeight = ProtoAdapter.UINT32.decode(reader)
            // FLOAT reads a 4-byte little-endian fixed32 value.
            21 -> density = ProtoAdapter.FLOAT.decode(reader)
            22 -> operator = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Builds the header from the decoded locals plus the collected unknown bytes, so encoding
        // it again reproduces those bytes.
        return RequestHeader(
          apiVer = apiVer,
          appId = appId,
          pkgName = pkgName,
          appVerName = appVerName,
          appVerCode = appVerCode,
          sdkVerName = sdkVerName,
          sdkVerCode = sdkVerCode,
          region = region,
          language = language,
          country = country,
          brand = brand,
          model = model,
          manufacturer = manufacturer,
          osVerName = osVerName,
          anVerName = anVerName,
          gaid = gaid,
          userAgent = userAgent,
          netType = netType,
          screenWidth = screenWidth,
          screenHeight = screenHeight,
          density = density,
          operator = operator,
          unknownFields = unknownFields
        )
      }

      // No field is marked as redacted, so only unknown bytes are removed and all 22 known values,
      // gaid included, are kept.
      override fun redact(value: RequestHeader): RequestHeader = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // This is the fixed serialization id for the Serializable Message, and changing it makes
    // previously serialized headers unreadable.
    private const val serialVersionUID: Long = 0L
  }
}
