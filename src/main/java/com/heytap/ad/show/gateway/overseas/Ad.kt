/*
 * Holds one ad as an immutable proto3 message and turns it into bytes and back with the Wire
 * library. The constructor takes every field; repeated and map parameters are frozen into
 * read-only properties in the class body, and copy builds a new instance through that same
 * constructor. The companion ADAPTER does the byte work: encodedSize and both encode methods skip
 * fields at their default and must agree byte for byte, decode starts from defaults and keeps
 * unrecognized tags in unknownFields, and redact scrubs nested messages. equals, hashCode and
 * toString walk the fields in one fixed order, and hashCode caches its result on the instance.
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
 * One ad of a placement: its texts, materials, click urls, tracking urls and display rules.
 * expireTime is the epoch millisecond after which the ad is no longer shown. A VAST video ad
 * carries its VAST document in admData (type ADM_VAST_VIDEO). A field left at its default is not written.
 * admSource tells where the ad comes from; the ad-validity query asks only about ads of source 9.
 */
public class Ad(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val traceId: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val title: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val subTitle: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  public val adDesc: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  public val adText: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  public val advertiser: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  public val picUrl: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  public val picId: Int = 0,
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 9,
  )
  public val videoUrl: String = "",
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 10,
  )
  public val videoDuration: Int = 0,
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 11,
  )
  public val targetUrl: String = "",
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 12,
  )
  public val dplUrl: String = "",
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 13,
  )
  public val edlUrl: String = "",
  @field:WireField(
    tag = 15,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 14,
  )
  public val onelinkUrl: String = "",
  @field:WireField(
    tag = 16,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 15,
  )
  public val pkg: String = "",
  @field:WireField(
    tag = 17,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 16,
  )
  public val storeUri: String = "",
  @field:WireField(
    tag = 18,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 17,
  )
  public val storeType: Int = 0,
  @field:WireField(
    tag = 19,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 18,
  )
  public val appSize: Int = 0,
  @field:WireField(
    tag = 20,
    adapter = "com.heytap.ad.show.gateway.overseas.AppInfo#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 19,
  )
  public val appInfo: AppInfo? = null,
  @field:WireField(
    tag = 21,
    adapter = "com.heytap.ad.show.gateway.overseas.ComplianceInfo#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 20,
  )
  public val complianceInfo: ComplianceInfo? = null,
  mats: List<MatData> = emptyList(),
  @field:WireField(
    tag = 23,
    adapter = "com.heytap.ad.show.gateway.overseas.MatData#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 22,
  )
  public val adLogo: MatData? = null,
  tracks: List<TrackData> = emptyList(),
  @field:WireField(
    tag = 25,
    adapter = "com.heytap.ad.show.gateway.overseas.AdmData#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 24,
  )
  public val admData: AdmData? = null,
  adElements: List<AdElement> = emptyList(),
  subItems: List<Item> = emptyList(),
  adAbility: List<AdAbility> = emptyList(),
  @field:WireField(
    tag = 29,
    adapter = "com.heytap.ad.show.gateway.overseas.AdFormat#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 28,
  )
  public val adFormat: AdFormat = AdFormat.FORMAT_UNKNOWN,
  @field:WireField(
    tag = 30,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 29,
  )
  public val typeCode: String = "",
  @field:WireField(
    tag = 31,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 30,
  )
  public val styleCode: String = "",
  @field:WireField(
    tag = 32,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 31,
  )
  public val posType: Int = 0,
  @field:WireField(
    tag = 33,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 32,
  )
  public val posStyle: Int = 0,
  @field:WireField(
    tag = 34,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 33,
  )
  public val creative: Int = 0,
  @field:WireField(
    tag = 35,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 34,
  )
  public val globalSpec: Int = 0,
  @field:WireField(
    tag = 36,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 35,
  )
  public val matSpec: Int = 0,
  @field:WireField(
    tag = 37,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 36,
  )
  public val expireTime: Long = 0L,
  @field:WireField(
    tag = 38,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 37,
  )
  public val countDown: Int = 0,
  @field:WireField(
    tag = 39,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 38,
  )
  public val btnText: String = "",
  @field:WireField(
    tag = 40,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 39,
  )
  public val skipText: String = "",
  @field:WireField(
    tag = 41,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 40,
  )
  public val moreBtnText: String = "",
  @field:WireField(
    tag = 42,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 41,
  )
  public val ecpm: Long = 0L,
  @field:WireField(
    tag = 43,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 42,
  )
  public val showFlag: Long = 0L,
  @field:WireField(
    tag = 44,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 43,
  )
  public val ap: Long = 0L,
  @field:WireField(
    tag = 45,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 44,
  )
  public val h5OpenMethod: Int = 0,
  @field:WireField(
    tag = 46,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 45,
  )
  public val h5Engine: Int = 0,
  @field:WireField(
    tag = 47,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 46,
  )
  public val orderType: Int = 0,
  @field:WireField(
    tag = 48,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 47,
  )
  public val uiType: Int = 0,
  @field:WireField(
    tag = 49,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 48,
  )
  public val bizType: Int = 0,
  countryList: List<String> = emptyList(),
  rewardAction: List<Int> = emptyList(),
  @field:WireField(
    tag = 52,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 51,
  )
  public val transparent: String = "",
  @field:WireField(
    tag = 53,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 52,
  )
  public val offlineShow: Boolean = false,
  @field:WireField(
    tag = 54,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 53,
  )
  public val brandAd: Boolean = false,
  ext: Map<String, String> = emptyMap(),
  @field:WireField(
    tag = 56,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 55,
  )
  public val admSource: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Ad, Nothing>(ADAPTER, unknownFields) {
  // Repeated and map fields are declared in the class body rather than in the constructor, so the
  // plain parameter can first pass through immutableCopyOf; decode hands the constructor mutable
  // lists, and each property keeps a read-only version, so a built Ad can't change afterwards. Tag
  // 22 still sits between tags 21 and 23 in the constructor's parameter order, which copy relies
  // on.
  @field:WireField(
    tag = 22,
    adapter = "com.heytap.ad.show.gateway.overseas.MatData#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 21,
  )
  // An Ad with no materials has an empty list here, never null; encode then writes nothing for tag
  // 22 and decode gives back an empty list, so such an Ad survives a round trip equal to itself.
  public val mats: List<MatData> = immutableCopyOf("mats", mats)

  @field:WireField(
    tag = 24,
    adapter = "com.heytap.ad.show.gateway.overseas.TrackData#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 23,
  )
  // tracks behaves like mats: never null, empty when the input had no tag 24, and one element per
  // tag-24 record.
  public val tracks: List<TrackData> = immutableCopyOf("tracks", tracks)

  @field:WireField(
    tag = 26,
    adapter = "com.heytap.ad.show.gateway.overseas.AdElement#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 25,
  )
  public val adElements: List<AdElement> = immutableCopyOf("adElements", adElements)

  @field:WireField(
    tag = 27,
    adapter = "com.heytap.ad.show.gateway.overseas.Item#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 26,
  )
  // subItems holds nested Item messages; redact cleans each one through Item's own adapter.
  public val subItems: List<Item> = immutableCopyOf("subItems", subItems)

  @field:WireField(
    tag = 28,
    adapter = "com.heytap.ad.show.gateway.overseas.AdAbility#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 27,
  )
  // AdAbility is an enum, so this list is written packed like the int list below; decode keeps any
  // number that names no AdAbility constant in unknownFields rather than in this list.
  public val adAbility: List<AdAbility> = immutableCopyOf("adAbility", adAbility)

  @field:WireField(
    tag = 50,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 49,
  )
  // Country strings can't be packed, so each entry is its own tag-50 record; toString passes the
  // whole list through sanitize.
  public val countryList: List<String> = immutableCopyOf("countryList", countryList)

  @field:WireField(
    tag = 51,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REPEATED,
    schemaIndex = 50,
  )
  // Written packed: a non-empty list becomes a single tag-51 record whose length prefix counts the
  // varint bytes of all values together; decode also accepts the values one record each.
  public val rewardAction: List<Int> = immutableCopyOf("rewardAction", rewardAction)

  @field:WireField(
    tag = 55,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 54,
  )
  // ext carries no label: each key and value pair goes out as its own tag-55 entry record through
  // extAdapter, and an empty map writes nothing.
  public val ext: Map<String, String> = immutableCopyOf("ext", ext)

  /**
   * This always throws, so build instances with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      // Because the return type is Nothing, Kotlin treats code after a call as unreachable; from
      // Java the AssertionError arrives only at run time.
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Compares field by field and stops at the first difference; lists and the map compare element
  // by element, nested messages through their own equals, and enums by constant.
  override fun equals(other: Any?): Boolean {
    // The same instance is equal at once, skipping the field walk.
    if (other === this) return true
    // Ad is a final class, so no subclass instance reaches the field checks; any other type is
    // unequal.
    if (other !is Ad) return false
    // Unknown bytes count: an Ad decoded from input that carried an extra tag, say 57, is unequal
    // to one built in code with the same known fields, since only the first holds those bytes.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (traceId != other.traceId) return false
    if (title != other.title) return false
    if (subTitle != other.subTitle) return false
    if (adDesc != other.adDesc) return false
    if (adText != other.adText) return false
    if (advertiser != other.advertiser) return false
    if (picUrl != other.picUrl) return false
    if (picId != other.picId) return false
    if (videoUrl != other.videoUrl) return false
    if (videoDuration != other.videoDuration) return false
    if (targetUrl != other.targetUrl) return false
    if (dplUrl != other.dplUrl) return false
    if (edlUrl != other.edlUrl) return false
    if (onelinkUrl != other.onelinkUrl) return false
    if (pkg != other.pkg) return false
    if (storeUri != other.storeUri) return false
    if (storeType != other.storeType) return false
    if (appSize != other.appSize) return false
    if (appInfo != other.appInfo) return false
    if (complianceInfo != other.complianceInfo) return false
    // List equality needs the same size and equal elements in the same order, so two Ads holding
    // the same materials in a different order are unequal.
    if (mats != other.mats) return false
    if (adLogo != other.adLogo) return false
    if (tracks != other.tracks) return false
    // Nested messages compare by value, and null equals only null.
    if (admData != other.admData) return false
    if (adElements != other.adElements) return false
    if (subItems != other.subItems) return false
    if (adAbility != other.adAbility) return false
    if (adFormat != other.adFormat) return false
    if (typeCode != other.typeCode) return false
    if (styleCode != other.styleCode) return false
    if (posType != other.posType) return false
    if (posStyle != other.posStyle) return false
    if (creative != other.creative) return false
    if (globalSpec != other.globalSpec) return false
    if (matSpec != other.matSpec) return false
    if (expireTime != other.expireTime) return false
    if (countDown != other.countDown) return false
    if (btnText != other.btnText) return false
    if (skipText != other.skipText) return false
    if (moreBtnText != other.moreBtnText) return false
    if (ecpm != other.ecpm) return false
    if (showFlag != other.showFlag) return false
    if (ap != other.ap) return false
    if (h5OpenMethod != other.h5OpenMethod) return false
    if (h5Engine != other.h5Engine) return false
    if (orderType != other.orderType) return false
    if (uiType != other.uiType) return false
    if (bizType != other.bizType) return false
    if (countryList != other.countryList) return false
    if (rewardAction != other.rewardAction) return false
    if (transparent != other.transparent) return false
    if (offlineShow != other.offlineShow) return false
    if (brandAd != other.brandAd) return false
    if (ext != other.ext) return false
    // admSource is the last field; a field added to Ad needs its own check here and matching steps
    // in hashCode, toString, copy, encodedSize, both encode methods, decode and, for a message
    // type, redact.
    if (admSource != other.admSource) return false
    return true
  }

  // Builds the hash once and keeps it in the inherited hashCode field; caching holds because every
  // property is a val and the lists and map are read-only, so the value can't drift after
  // construction.
  override fun hashCode(): Int {
    var result = hashCode
    // Zero doubles as not yet computed, so an Ad whose combined hash comes out 0 recomputes it on
    // each call, getting the same value each time.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step is result * 37 plus the next field's hash, in Int arithmetic that wraps on
      // overflow; if unknownFields hashes to u and id to a, result is u * 37 + a after this line,
      // and each later field multiplies everything before it by 37 again.
      result = result * 37 + id.hashCode()
      result = result * 37 + traceId.hashCode()
      result = result * 37 + title.hashCode()
      result = result * 37 + subTitle.hashCode()
      result = result * 37 + adDesc.hashCode()
      result = result * 37 + adText.hashCode()
      result = result * 37 + advertiser.hashCode()
      result = result * 37 + picUrl.hashCode()
      result = result * 37 + picId.hashCode()
      result = result * 37 + videoUrl.hashCode()
      result = result * 37 + videoDuration.hashCode()
      result = result * 37 + targetUrl.hashCode()
      result = result * 37 + dplUrl.hashCode()
      result = result * 37 + edlUrl.hashCode()
      result = result * 37 + onelinkUrl.hashCode()
      result = result * 37 + pkg.hashCode()
      result = result * 37 + storeUri.hashCode()
      result = result * 37 + storeType.hashCode()
      result = result * 37 + appSize.hashCode()
      // A null nested message adds 0; the lists and the map use their content hashes, so two Ads
      // that are equal under equals always hash alike.
      result = result * 37 + (appInfo?.hashCode() ?: 0)
      result = result * 37 + (complianceInfo?.hashCode() ?: 0)
      // mats.hashCode() depends on both the content and the order of the list, matching how equals
      // compares it.
      result = result * 37 + mats.hashCode()
      result = result * 37 + (adLogo?.hashCode() ?: 0)
      result = result * 37 + tracks.hashCode()
      result = result * 37 + (admData?.hashCode() ?: 0)
      result = result * 37 + adElements.hashCode()
      result = result * 37 + subItems.hashCode()
      result = result * 37 + adAbility.hashCode()
      result = result * 37 + adFormat.hashCode()
      result = result * 37 + typeCode.hashCode()
      result = result * 37 + styleCode.hashCode()
      result = result * 37 + posType.hashCode()
      result = result * 37 + posStyle.hashCode()
      result = result * 37 + creative.hashCode()
      result = result * 37 + globalSpec.hashCode()
      result = result * 37 + matSpec.hashCode()
      result = result * 37 + expireTime.hashCode()
      result = result * 37 + countDown.hashCode()
      result = result * 37 + btnText.hashCode()
      result = result * 37 + skipText.hashCode()
      result = result * 37 + moreBtnText.hashCode()
      result = result * 37 + ecpm.hashCode()
      result = result * 37 + showFlag.hashCode()
      result = result * 37 + ap.hashCode()
      result = result * 37 + h5OpenMethod.hashCode()
      result = result * 37 + h5Engine.hashCode()
      result = result * 37 + orderType.hashCode()
      result = result * 37 + uiType.hashCode()
      result = result * 37 + bizType.hashCode()
      result = result * 37 + countryList.hashCode()
      result = result * 37 + rewardAction.hashCode()
      result = result * 37 + transparent.hashCode()
      result = result * 37 + offlineShow.hashCode()
      result = result * 37 + brandAd.hashCode()
      result = result * 37 + ext.hashCode()
      result = result * 37 + admSource.hashCode()
      // Writes the cache before returning, so the next call returns at once from the zero check.
      hashCode = result
    }
    return result
  }

  // Lists fields as name=value in declaration order; strings go through Wire's sanitize, while
  // numbers, booleans and the enum print as they are, even at their default, and a null nested
  // message or an empty list or map is left out.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """id=${sanitize(id)}"""
    result += """traceId=${sanitize(traceId)}"""
    result += """title=${sanitize(title)}"""
    result += """subTitle=${sanitize(subTitle)}"""
    result += """adDesc=${sanitize(adDesc)}"""
    result += """adText=${sanitize(adText)}"""
    result += """advertiser=${sanitize(advertiser)}"""
    result += """picUrl=${sanitize(picUrl)}"""
    // Numbers print raw, so picId shows 0 when it was never set.
    result += """picId=$picId"""
    result += """videoUrl=${sanitize(videoUrl)}"""
    result += """videoDuration=$videoDuration"""
    result += """targetUrl=${sanitize(targetUrl)}"""
    result += """dplUrl=${sanitize(dplUrl)}"""
    result += """edlUrl=${sanitize(edlUrl)}"""
    result += """onelinkUrl=${sanitize(onelinkUrl)}"""
    result += """pkg=${sanitize(pkg)}"""
    result += """storeUri=${sanitize(storeUri)}"""
    result += """storeType=$storeType"""
    result += """appSize=$appSize"""
    if (appInfo != null) result += """appInfo=$appInfo"""
    if (complianceInfo != null) result += """complianceInfo=$complianceInfo"""
    // Empty lists are left out entirely, so an Ad without materials shows no mats= part at all.
    if (mats.isNotEmpty()) result += """mats=$mats"""
    if (adLogo != null) result += """adLogo=$adLogo"""
    if (tracks.isNotEmpty()) result += """tracks=$tracks"""
    if (admData != null) result += """admData=$admData"""
    if (adElements.isNotEmpty()) result += """adElements=$adElements"""
    if (subItems.isNotEmpty()) result += """subItems=$subItems"""
    if (adAbility.isNotEmpty()) result += """adAbility=$adAbility"""
    // The enum prints by its constant name, FORMAT_UNKNOWN included.
    result += """adFormat=$adFormat"""
    result += """typeCode=${sanitize(typeCode)}"""
    result += """styleCode=${sanitize(styleCode)}"""
    result += """posType=$posType"""
    result += """posStyle=$posStyle"""
    result += """creative=$creative"""
    result += """globalSpec=$globalSpec"""
    result += """matSpec=$matSpec"""
    result += """expireTime=$expireTime"""
    result += """countDown=$countDown"""
    result += """btnText=${sanitize(btnText)}"""
    result += """skipText=${sanitize(skipText)}"""
    result += """moreBtnText=${sanitize(moreBtnText)}"""
    result += """ecpm=$ecpm"""
    result += """showFlag=$showFlag"""
    result += """ap=$ap"""
    result += """h5OpenMethod=$h5OpenMethod"""
    result += """h5Engine=$h5Engine"""
    result += """orderType=$orderType"""
    result += """uiType=$uiType"""
    result += """bizType=$bizType"""
    // countryList goes through sanitize as a whole list, while rewardAction prints its Ints
    // directly; both appear only when non-empty.
    if (countryList.isNotEmpty()) result += """countryList=${sanitize(countryList)}"""
    if (rewardAction.isNotEmpty()) result += """rewardAction=$rewardAction"""
    result += """transparent=${sanitize(transparent)}"""
    result += """offlineShow=$offlineShow"""
    result += """brandAd=$brandAd"""
    if (ext.isNotEmpty()) result += """ext=$ext"""
    result += """admSource=$admSource"""
    // Joins the parts with a comma and space between Ad{ and }, so an Ad whose id is a1 prints as
    // Ad{id=a1, followed by traceId and the rest in declaration order.
    return result.joinToString(prefix = "Ad{", separator = ", ", postfix = "}")
  }

  // Every parameter defaults to the current value, so copy(title = "x") changes only title. The
  // call below is positional, so it depends on the constructor's parameter order: swapping two
  // same-typed parameters there, such as two Strings, would swap their values without a compile
  // error. Lists and the map pass through immutableCopyOf again, and unknownFields carry over
  // unless given.
  public fun copy(
    id: String = this.id,
    traceId: String = this.traceId,
    title: String = this.title,
    subTitle: String = this.subTitle,
    adDesc: String = this.adDesc,
    adText: String = this.adText,
    advertiser: String = this.advertiser,
    picUrl: String = this.picUrl,
    picId: Int = this.picId,
    videoUrl: String = this.videoUrl,
    videoDuration: Int = this.videoDuration,
    targetUrl: String = this.targetUrl,
    dplUrl: String = this.dplUrl,
    edlUrl: String = this.edlUrl,
    onelinkUrl: String = this.onelinkUrl,
    pkg: String = this.pkg,
    storeUri: String = this.storeUri,
    storeType: Int = this.storeType,
    appSize: Int = this.appSize,
    appInfo: AppInfo? = this.appInfo,
    complianceInfo: ComplianceInfo? = this.complianceInfo,
    mats: List<MatData> = this.mats,
    adLogo: MatData? = this.adLogo,
    tracks: List<TrackData> = this.tracks,
    admData: AdmData? = this.admData,
    adElements: List<AdElement> = this.adElements,
    subItems: List<Item> = this.subItems,
    adAbility: List<AdAbility> = this.adAbility,
    adFormat: AdFormat = this.adFormat,
    typeCode: String = this.typeCode,
    styleCode: String = this.styleCode,
    posType: Int = this.posType,
    posStyle: Int = this.posStyle,
    creative: Int = this.creative,
    globalSpec: Int = this.globalSpec,
    matSpec: Int = this.matSpec,
    expireTime: Long = this.expireTime,
    countDown: Int = this.countDown,
    btnText: String = this.btnText,
    skipText: String = this.skipText,
    moreBtnText: String = this.moreBtnText,
    ecpm: Long = this.ecpm,
    showFlag: Long = this.showFlag,
    ap: Long = this.ap,
    h5OpenMethod: Int = this.h5OpenMethod,
    h5Engine: Int = this.h5Engine,
    orderType: Int = this.orderType,
    uiType: Int = this.uiType,
    bizType: Int = this.bizType,
    countryList: List<String> = this.countryList,
    rewardAction: List<Int> = this.rewardAction,
    transparent: String = this.transparent,
    offlineShow: Boolean = this.offlineShow,
    brandAd: Boolean = this.brandAd,
    ext: Map<String, String> = this.ext,
    admSource: Int = this.admSource,
    unknownFields: ByteString = this.unknownFields,
  ): Ad = Ad(id, traceId, title, subTitle, adDesc, adText, advertiser, picUrl, picId, videoUrl, videoDuration, targetUrl, dplUrl, edlUrl, onelinkUrl, pkg, storeUri, storeType, appSize, appInfo, complianceInfo, mats, adLogo, tracks, admData, adElements, subItems, adAbility, adFormat, typeCode, styleCode, posType, posStyle, creative, globalSpec, matSpec, expireTime, countDown, btnText, skipText, moreBtnText, ecpm, showFlag, ap, h5OpenMethod, h5Engine, orderType, uiType, bizType, countryList, rewardAction, transparent, offlineShow, brandAd, ext, admSource, unknownFields)

  public companion object {
    // @JvmField makes ADAPTER a plain static field of Ad for Java callers; the constructor
    // arguments mark Ad as a length-delimited proto3 message with its type URL and source file
    // name, and pass null for the identity value.
    @JvmField
    public val ADAPTER: ProtoAdapter<Ad> = object : ProtoAdapter<Ad>(
      FieldEncoding.LENGTH_DELIMITED, 
      Ad::class, 
      "type.googleapis.com/overseas.Ad", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // Built on first use and then reused by encodedSize, both encode methods and decode; each
      // map entry is handled as a small record of a string key and a string value under tag 55.
      private val extAdapter: ProtoAdapter<Map<String, String>> by lazy {
        newMapAdapter(STRING, ProtoAdapter.STRING)
      }

      // Must equal the number of bytes encode writes, since an enclosing message writes this size
      // as Ad's length prefix before Ad's bytes; so each field here uses the same skip test, tag
      // and adapter as in both encode methods.
      override fun encodedSize(value: Ad): Int {
        var size = value.unknownFields.size
        // Example: an id of "ab" costs 4 bytes, one for tag 1 with its wire type, one for the
        // length 2, and two for the characters.
        if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        if (value.traceId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.traceId)
        if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.title)
        if (value.subTitle != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.subTitle)
        if (value.adDesc != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.adDesc)
        if (value.adText != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.adText)
        if (value.advertiser != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.advertiser)
        if (value.picUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.picUrl)
        if (value.picId != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(9, value.picId)
        if (value.videoUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.videoUrl)
        if (value.videoDuration != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(11, value.videoDuration)
        if (value.targetUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.targetUrl)
        if (value.dplUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.dplUrl)
        if (value.edlUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.edlUrl)
        if (value.onelinkUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(15, value.onelinkUrl)
        if (value.pkg != "") size += ProtoAdapter.STRING.encodedSizeWithTag(16, value.pkg)
        if (value.storeUri != "") size += ProtoAdapter.STRING.encodedSizeWithTag(17, value.storeUri)
        if (value.storeType != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(18, value.storeType)
        if (value.appSize != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(19, value.appSize)
        // A nested message adds its tag, a length prefix and its own encodedSize; a null one adds
        // nothing, while a present one with every field at default still adds the tag and a zero
        // length.
        if (value.appInfo != null) size += AppInfo.ADAPTER.encodedSizeWithTag(20, value.appInfo)
        if (value.complianceInfo != null) size += ComplianceInfo.ADAPTER.encodedSizeWithTag(21, value.complianceInfo)
        // Repeated fields need no skip test: an empty list adds 0, and each element adds its own
        // tag, length and body.
        size += MatData.ADAPTER.asRepeated().encodedSizeWithTag(22, value.mats)
        // adLogo uses the same MatData adapter as mats, but as one optional field under its own
        // tag 23.
        if (value.adLogo != null) size += MatData.ADAPTER.encodedSizeWithTag(23, value.adLogo)
        size += TrackData.ADAPTER.asRepeated().encodedSizeWithTag(24, value.tracks)
        if (value.admData != null) size += AdmData.ADAPTER.encodedSizeWithTag(25, value.admData)
        size += AdElement.ADAPTER.asRepeated().encodedSizeWithTag(26, value.adElements)
        size += Item.ADAPTER.asRepeated().encodedSizeWithTag(27, value.subItems)
        // Packed enum list: all numbers go in one tag-28 record, and an empty list adds 0.
        size += AdAbility.ADAPTER.asPacked().encodedSizeWithTag(28, value.adAbility)
        // FORMAT_UNKNOWN is the default and is never written, so decode can't tell it from a
        // missing tag; both give FORMAT_UNKNOWN.
        if (value.adFormat != AdFormat.FORMAT_UNKNOWN) size += AdFormat.ADAPTER.encodedSizeWithTag(29, value.adFormat)
        if (value.typeCode != "") size += ProtoAdapter.STRING.encodedSizeWithTag(30, value.typeCode)
        if (value.styleCode != "") size += ProtoAdapter.STRING.encodedSizeWithTag(31, value.styleCode)
        // UINT32 reads the Int as unsigned: -1 is sent as 4294967295, a 5-byte varint plus 2 bytes
        // of key for tag 32, 7 in all; as INT32 the same -1 would take 10 bytes of value.
        if (value.posType != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(32, value.posType)
        if (value.posStyle != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(33, value.posStyle)
        if (value.creative != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(34, value.creative)
        if (value.globalSpec != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(35, value.globalSpec)
        if (value.matSpec != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(36, value.matSpec)
        // INT64 values count as varints, so 300 would take 2 bytes after the 2-byte key for tag
        // 37; 0 is left out.
        if (value.expireTime != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(37, value.expireTime)
        if (value.countDown != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(38, value.countDown)
        if (value.btnText != "") size += ProtoAdapter.STRING.encodedSizeWithTag(39, value.btnText)
        if (value.skipText != "") size += ProtoAdapter.STRING.encodedSizeWithTag(40, value.skipText)
        if (value.moreBtnText != "") size += ProtoAdapter.STRING.encodedSizeWithTag(41, value.moreBtnText)
        if (value.ecpm != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(42, value.ecpm)
        if (value.showFlag != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(43, value.showFlag)
        if (value.ap != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(44, value.ap)
        if (value.h5OpenMethod != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(45, value.h5OpenMethod)
        if (value.h5Engine != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(46, value.h5Engine)
        if (value.orderType != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(47, value.orderType)
        if (value.uiType != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(48, value.uiType)
        if (value.bizType != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(49, value.bizType)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(50, value.countryList)
        // Example: rewardAction [1, 2, 300] costs 7 bytes: 2 for the key of tag 51, 1 for the
        // length 4, then 1, 1 and 2 bytes for the three values.
        size += ProtoAdapter.INT32.asPacked().encodedSizeWithTag(51, value.rewardAction)
        if (value.transparent != "") size += ProtoAdapter.STRING.encodedSizeWithTag(52, value.transparent)
        // Booleans count only when true; false is the default and is left out.
        if (value.offlineShow != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(53, value.offlineShow)
        if (value.brandAd != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(54, value.brandAd)
        // No skip test: extAdapter adds 0 for an empty map and one entry record per pair
        // otherwise.
        size += extAdapter.encodedSizeWithTag(55, value.ext)
        if (value.admSource != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(56, value.admSource)
        return size
      }

      // Writes fields in ascending tag order and the unknown bytes last; a change here needs the
      // same change in encodedSize and the reverse encode, or the length prefix an enclosing
      // message writes would no longer match.
      override fun encode(writer: ProtoWriter, value: Ad) {
        // Each singular field is written only when it differs from its default, the same test
        // encodedSize uses, so decoding the output gives back an equal Ad.
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        if (value.traceId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.traceId)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.title)
        if (value.subTitle != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.subTitle)
        if (value.adDesc != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.adDesc)
        if (value.adText != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.adText)
        if (value.advertiser != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.advertiser)
        if (value.picUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.picUrl)
        if (value.picId != 0) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.picId)
        if (value.videoUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 10, value.videoUrl)
        if (value.videoDuration != 0) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.videoDuration)
        if (value.targetUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 12, value.targetUrl)
        if (value.dplUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.dplUrl)
        if (value.edlUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 14, value.edlUrl)
        if (value.onelinkUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 15, value.onelinkUrl)
        if (value.pkg != "") ProtoAdapter.STRING.encodeWithTag(writer, 16, value.pkg)
        if (value.storeUri != "") ProtoAdapter.STRING.encodeWithTag(writer, 17, value.storeUri)
        if (value.storeType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 18, value.storeType)
        if (value.appSize != 0) ProtoAdapter.INT32.encodeWithTag(writer, 19, value.appSize)
        // A nested message is written as tag, length, then its own fields, the length taken from
        // its adapter's encodedSize.
        if (value.appInfo != null) AppInfo.ADAPTER.encodeWithTag(writer, 20, value.appInfo)
        if (value.complianceInfo != null) ComplianceInfo.ADAPTER.encodeWithTag(writer, 21, value.complianceInfo)
        // An empty list writes nothing, so repeated, packed and map fields need no test first.
        MatData.ADAPTER.asRepeated().encodeWithTag(writer, 22, value.mats)
        if (value.adLogo != null) MatData.ADAPTER.encodeWithTag(writer, 23, value.adLogo)
        TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 24, value.tracks)
        if (value.admData != null) AdmData.ADAPTER.encodeWithTag(writer, 25, value.admData)
        AdElement.ADAPTER.asRepeated().encodeWithTag(writer, 26, value.adElements)
        Item.ADAPTER.asRepeated().encodeWithTag(writer, 27, value.subItems)
        AdAbility.ADAPTER.asPacked().encodeWithTag(writer, 28, value.adAbility)
        // The enum is written as its number; FORMAT_UNKNOWN never appears in the output.
        if (value.adFormat != AdFormat.FORMAT_UNKNOWN) AdFormat.ADAPTER.encodeWithTag(writer, 29, value.adFormat)
        if (value.typeCode != "") ProtoAdapter.STRING.encodeWithTag(writer, 30, value.typeCode)
        if (value.styleCode != "") ProtoAdapter.STRING.encodeWithTag(writer, 31, value.styleCode)
        if (value.posType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 32, value.posType)
        if (value.posStyle != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 33, value.posStyle)
        if (value.creative != 0) ProtoAdapter.INT32.encodeWithTag(writer, 34, value.creative)
        if (value.globalSpec != 0) ProtoAdapter.INT32.encodeWithTag(writer, 35, value.globalSpec)
        if (value.matSpec != 0) ProtoAdapter.INT32.encodeWithTag(writer, 36, value.matSpec)
        if (value.expireTime != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 37, value.expireTime)
        if (value.countDown != 0) ProtoAdapter.INT32.encodeWithTag(writer, 38, value.countDown)
        if (value.btnText != "") ProtoAdapter.STRING.encodeWithTag(writer, 39, value.btnText)
        if (value.skipText != "") ProtoAdapter.STRING.encodeWithTag(writer, 40, value.skipText)
        if (value.moreBtnText != "") ProtoAdapter.STRING.encodeWithTag(writer, 41, value.moreBtnText)
        if (value.ecpm != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 42, value.ecpm)
        if (value.showFlag != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 43, value.showFlag)
        if (value.ap != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 44, value.ap)
        if (value.h5OpenMethod != 0) ProtoAdapter.INT32.encodeWithTag(writer, 45, value.h5OpenMethod)
        if (value.h5Engine != 0) ProtoAdapter.INT32.encodeWithTag(writer, 46, value.h5Engine)
        if (value.orderType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 47, value.orderType)
        if (value.uiType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 48, value.uiType)
        if (value.bizType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 49, value.bizType)
        // Each string in countryList becomes its own tag-50 record, in list order.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 50, value.countryList)
        ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 51, value.rewardAction)
        if (value.transparent != "") ProtoAdapter.STRING.encodeWithTag(writer, 52, value.transparent)
        if (value.offlineShow != false) ProtoAdapter.BOOL.encodeWithTag(writer, 53, value.offlineShow)
        if (value.brandAd != false) ProtoAdapter.BOOL.encodeWithTag(writer, 54, value.brandAd)
        extAdapter.encodeWithTag(writer, 55, value.ext)
        if (value.admSource != 0) ProtoAdapter.INT32.encodeWithTag(writer, 56, value.admSource)
        // Appending the bytes kept from decode lets fields this class doesn't know, such as tag
        // 57, pass through a decode and encode unchanged.
        writer.writeBytes(value.unknownFields)
      }

      // For Wire's writer that fills its buffer from the end: fields go in descending tag order
      // with unknownFields first, so the finished bytes read in the same order as the forward
      // encode, tags 1 to 56 then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: Ad) {
        writer.writeBytes(value.unknownFields)
        // Mirrors the forward encode step for step in the opposite order; the skip tests and
        // adapters must stay identical to those above.
        if (value.admSource != 0) ProtoAdapter.INT32.encodeWithTag(writer, 56, value.admSource)
        extAdapter.encodeWithTag(writer, 55, value.ext)
        if (value.brandAd != false) ProtoAdapter.BOOL.encodeWithTag(writer, 54, value.brandAd)
        if (value.offlineShow != false) ProtoAdapter.BOOL.encodeWithTag(writer, 53, value.offlineShow)
        if (value.transparent != "") ProtoAdapter.STRING.encodeWithTag(writer, 52, value.transparent)
        ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 51, value.rewardAction)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 50, value.countryList)
        if (value.bizType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 49, value.bizType)
        if (value.uiType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 48, value.uiType)
        if (value.orderType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 47, value.orderType)
        if (value.h5Engine != 0) ProtoAdapter.INT32.encodeWithTag(writer, 46, value.h5Engine)
        if (value.h5OpenMethod != 0) ProtoAdapter.INT32.encodeWithTag(writer, 45, value.h5OpenMethod)
        if (value.ap != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 44, value.ap)
        if (value.showFlag != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 43, value.showFlag)
        if (value.ecpm != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 42, value.ecpm)
        if (value.moreBtnText != "") ProtoAdapter.STRING.encodeWithTag(writer, 41, value.moreBtnText)
        if (value.skipText != "") ProtoAdapter.STRING.encodeWithTag(writer, 40, value.skipText)
        if (value.btnText != "") ProtoAdapter.STRING.encodeWithTag(writer, 39, value.btnText)
        if (value.countDown != 0) ProtoAdapter.INT32.encodeWithTag(writer, 38, value.countDown)
        if (value.expireTime != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 37, value.expireTime)
        if (value.matSpec != 0) ProtoAdapter.INT32.encodeWithTag(writer, 36, value.matSpec)
        if (value.globalSpec != 0) ProtoAdapter.INT32.encodeWithTag(writer, 35, value.globalSpec)
        if (value.creative != 0) ProtoAdapter.INT32.encodeWithTag(writer, 34, value.creative)
        if (value.posStyle != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 33, value.posStyle)
        if (value.posType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 32, value.posType)
        if (value.styleCode != "") ProtoAdapter.STRING.encodeWithTag(writer, 31, value.styleCode)
        if (value.typeCode != "") ProtoAdapter.STRING.encodeWithTag(writer, 30, value.typeCode)
        if (value.adFormat != AdFormat.FORMAT_UNKNOWN) AdFormat.ADAPTER.encodeWithTag(writer, 29, value.adFormat)
        AdAbility.ADAPTER.asPacked().encodeWithTag(writer, 28, value.adAbility)
        Item.ADAPTER.asRepeated().encodeWithTag(writer, 27, value.subItems)
        AdElement.ADAPTER.asRepeated().encodeWithTag(writer, 26, value.adElements)
        if (value.admData != null) AdmData.ADAPTER.encodeWithTag(writer, 25, value.admData)
        TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 24, value.tracks)
        if (value.adLogo != null) MatData.ADAPTER.encodeWithTag(writer, 23, value.adLogo)
        MatData.ADAPTER.asRepeated().encodeWithTag(writer, 22, value.mats)
        if (value.complianceInfo != null) ComplianceInfo.ADAPTER.encodeWithTag(writer, 21, value.complianceInfo)
        if (value.appInfo != null) AppInfo.ADAPTER.encodeWithTag(writer, 20, value.appInfo)
        if (value.appSize != 0) ProtoAdapter.INT32.encodeWithTag(writer, 19, value.appSize)
        if (value.storeType != 0) ProtoAdapter.INT32.encodeWithTag(writer, 18, value.storeType)
        if (value.storeUri != "") ProtoAdapter.STRING.encodeWithTag(writer, 17, value.storeUri)
        if (value.pkg != "") ProtoAdapter.STRING.encodeWithTag(writer, 16, value.pkg)
        if (value.onelinkUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 15, value.onelinkUrl)
        if (value.edlUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 14, value.edlUrl)
        if (value.dplUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.dplUrl)
        if (value.targetUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 12, value.targetUrl)
        if (value.videoDuration != 0) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.videoDuration)
        if (value.videoUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 10, value.videoUrl)
        if (value.picId != 0) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.picId)
        if (value.picUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.picUrl)
        if (value.advertiser != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.advertiser)
        if (value.adText != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.adText)
        if (value.adDesc != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.adDesc)
        if (value.subTitle != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.subTitle)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.title)
        if (value.traceId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.traceId)
        // id is written last here so that it ends up first in the finished bytes.
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      // Starts every local at its default, reads tags until the message ends, and builds one Ad at
      // the end, so a tag missing from the input leaves its default, which is also what encode
      // skipped.
      override fun decode(reader: ProtoReader): Ad {
        var id: String = ""
        var traceId: String = ""
        var title: String = ""
        var subTitle: String = ""
        var adDesc: String = ""
        var adText: String = ""
        var advertiser: String = ""
        var picUrl: String = ""
        var picId: Int = 0
        var videoUrl: String = ""
        var videoDuration: Int = 0
        var targetUrl: String = ""
        var dplUrl: String = ""
        var edlUrl: String = ""
        var onelinkUrl: String = ""
        var pkg: String = ""
        var storeUri: String = ""
        var storeType: Int = 0
        var appSize: Int = 0
        // appInfo stays null unless a tag-20 record arrives.
        var appInfo: AppInfo? = null
        var complianceInfo: ComplianceInfo? = null
        // Repeated fields collect into mutable lists while reading; the constructor freezes them
        // at the end.
        val mats = mutableListOf<MatData>()
        var adLogo: MatData? = null
        val tracks = mutableListOf<TrackData>()
        var admData: AdmData? = null
        val adElements = mutableListOf<AdElement>()
        val subItems = mutableListOf<Item>()
        val adAbility = mutableListOf<AdAbility>()
        // Enum and nested message locals start at the same defaults the constructor uses,
        // FORMAT_UNKNOWN and null.
        var adFormat: AdFormat = AdFormat.FORMAT_UNKNOWN
        var typeCode: String = ""
        var styleCode: String = ""
        var posType: Int = 0
        var posStyle: Int = 0
        var creative: Int = 0
        var globalSpec: Int = 0
        var matSpec: Int = 0
        var expireTime: Long = 0L
        var countDown: Int = 0
        var btnText: String = ""
        var skipText: String = ""
        var moreBtnText: String = ""
        var ecpm: Long = 0L
        var showFlag: Long = 0L
        var ap: Long = 0L
        var h5OpenMethod: Int = 0
        var h5Engine: Int = 0
        var orderType: Int = 0
        var uiType: Int = 0
        var bizType: Int = 0
        val countryList = mutableListOf<String>()
        val rewardAction = mutableListOf<Int>()
        var transparent: String = ""
        var offlineShow: Boolean = false
        var brandAd: Boolean = false
        val ext = mutableMapOf<String, String>()
        var admSource: Int = 0
        // forEachTag runs the block once per field in input order and returns the bytes of every
        // field passed to readUnknownField or addUnknownField, which become the new Ad's
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Singular fields are overwritten, so if a tag appears twice the later value wins.
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> traceId = ProtoAdapter.STRING.decode(reader)
            3 -> title = ProtoAdapter.STRING.decode(reader)
            4 -> subTitle = ProtoAdapter.STRING.decode(reader)
            5 -> adDesc = ProtoAdapter.STRING.decode(reader)
            6 -> adText = ProtoAdapter.STRING.decode(reader)
            7 -> advertiser = ProtoAdapter.STRING.decode(reader)
            8 -> picUrl = ProtoAdapter.STRING.decode(reader)
            9 -> picId = ProtoAdapter.INT32.decode(reader)
            10 -> videoUrl = ProtoAdapter.STRING.decode(reader)
            11 -> videoDuration = ProtoAdapter.INT32.decode(reader)
            12 -> targetUrl = ProtoAdapter.STRING.decode(reader)
            13 -> dplUrl = ProtoAdapter.STRING.decode(reader)
            14 -> edlUrl = ProtoAdapter.STRING.decode(reader)
            15 -> onelinkUrl = ProtoAdapter.STRING.decode(reader)
            16 -> pkg = ProtoAdapter.STRING.decode(reader)
            17 -> storeUri = ProtoAdapter.STRING.decode(reader)
            18 -> storeType = ProtoAdapter.INT32.decode(reader)
            19 -> appSize = ProtoAdapter.INT32.decode(reader)
            // A nested message is decoded from its own length-delimited record; a present but
            // empty record still gives a non-null AppInfo.
            20 -> appInfo = AppInfo.ADAPTER.decode(reader)
            21 -> complianceInfo = ComplianceInfo.ADAPTER.decode(reader)
            // Repeated message fields append in input order, one element per tag-22 record, even
            // when records of other tags come between them.
            22 -> mats.add(MatData.ADAPTER.decode(reader))
            23 -> adLogo = MatData.ADAPTER.decode(reader)
            24 -> tracks.add(TrackData.ADAPTER.decode(reader))
            25 -> admData = AdmData.ADAPTER.decode(reader)
            26 -> adElements.add(AdElement.ADAPTER.decode(reader))
            27 -> subItems.add(Item.ADAPTER.decode(reader))
            // tryDecode adds the value or values of one record to adAbility, whether the sender
            // packed them or not; a number with no AdAbility constant throws, and the catch puts
            // it into unknownFields as a varint under tag 28, so it is written again on re-encode.
            28 -> try {
              AdAbility.ADAPTER.tryDecode(reader, adAbility)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // An unknown format number leaves adFormat at its previous value, FORMAT_UNKNOWN if
            // nothing came before, and the number goes to unknownFields, so it is written again on
            // encode.
            29 -> try {
              adFormat = AdFormat.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            30 -> typeCode = ProtoAdapter.STRING.decode(reader)
            31 -> styleCode = ProtoAdapter.STRING.decode(reader)
            // Reads an unsigned 32-bit value into an Int, so 4294967295 becomes -1, the reverse of
            // the encoding above.
            32 -> posType = ProtoAdapter.UINT32.decode(reader)
            33 -> posStyle = ProtoAdapter.UINT32.decode(reader)
            34 -> creative = ProtoAdapter.INT32.decode(reader)
            35 -> globalSpec = ProtoAdapter.INT32.decode(reader)
            36 -> matSpec = ProtoAdapter.INT32.decode(reader)
            // INT64 covers the whole Long range, so any millisecond value reads back exactly.
            37 -> expireTime = ProtoAdapter.INT64.decode(reader)
            38 -> countDown = ProtoAdapter.INT32.decode(reader)
            39 -> btnText = ProtoAdapter.STRING.decode(reader)
            40 -> skipText = ProtoAdapter.STRING.decode(reader)
            41 -> moreBtnText = ProtoAdapter.STRING.decode(reader)
            42 -> ecpm = ProtoAdapter.INT64.decode(reader)
            43 -> showFlag = ProtoAdapter.INT64.decode(reader)
            44 -> ap = ProtoAdapter.INT64.decode(reader)
            45 -> h5OpenMethod = ProtoAdapter.INT32.decode(reader)
            46 -> h5Engine = ProtoAdapter.INT32.decode(reader)
            47 -> orderType = ProtoAdapter.INT32.decode(reader)
            48 -> uiType = ProtoAdapter.INT32.decode(reader)
            49 -> bizType = ProtoAdapter.INT32.decode(reader)
            // Strings repeat one per record, in order; they are never packed.
            50 -> countryList.add(ProtoAdapter.STRING.decode(reader))
            // rewardAction takes packed or unpacked records alike; INT32 needs no enum catch
            // because any number fits.
            51 -> ProtoAdapter.INT32.tryDecode(reader, rewardAction)
            52 -> transparent = ProtoAdapter.STRING.decode(reader)
            53 -> offlineShow = ProtoAdapter.BOOL.decode(reader)
            54 -> brandAd = ProtoAdapter.BOOL.decode(reader)
            // Each tag-55 record holds one entry; putAll means a later entry with the same key
            // replaces the earlier one.
            55 -> ext.putAll(extAdapter.decode(reader))
            // An Ad read from input without tag 56 has admSource 0.
            56 -> admSource = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Named arguments here don't depend on parameter order, unlike copy; the mutable lists and
        // map pass through immutableCopyOf in the constructor, so later use of these locals can't
        // alter the Ad.
        return Ad(
          id = id,
          traceId = traceId,
          title = title,
          subTitle = subTitle,
          adDesc = adDesc,
          adText = adText,
          advertiser = advertiser,
          picUrl = picUrl,
          picId = picId,
          videoUrl = videoUrl,
          videoDuration = videoDuration,
          targetUrl = targetUrl,
          dplUrl = dplUrl,
          edlUrl = edlUrl,
          onelinkUrl = onelinkUrl,
          pkg = pkg,
          storeUri = storeUri,
          storeType = storeType,
          appSize = appSize,
          appInfo = appInfo,
          complianceInfo = complianceInfo,
          mats = mats,
          adLogo = adLogo,
          tracks = tracks,
          admData = admData,
          adElements = adElements,
          subItems = subItems,
          adAbility = adAbility,
          adFormat = adFormat,
          typeCode = typeCode,
          styleCode = styleCode,
          posType = posType,
          posStyle = posStyle,
          creative = creative,
          globalSpec = globalSpec,
          matSpec = matSpec,
          expireTime = expireTime,
          countDown = countDown,
          btnText = btnText,
          skipText = skipText,
          moreBtnText = moreBtnText,
          ecpm = ecpm,
          showFlag = showFlag,
          ap = ap,
          h5OpenMethod = h5OpenMethod,
          h5Engine = h5Engine,
          orderType = orderType,
          uiType = uiType,
          bizType = bizType,
          countryList = countryList,
          rewardAction = rewardAction,
          transparent = transparent,
          offlineShow = offlineShow,
          brandAd = brandAd,
          ext = ext,
          admSource = admSource,
          unknownFields = unknownFields
        )
      }

      // Returns a copy with each nested message and message list redacted by that type's adapter
      // and unknownFields dropped; strings, numbers, the enum lists, countryList and ext are kept
      // as they are, since no field of Ad itself is marked redacted.
      override fun redact(value: Ad): Ad = value.copy(
        appInfo = value.appInfo?.let(AppInfo.ADAPTER::redact),
        complianceInfo = value.complianceInfo?.let(ComplianceInfo.ADAPTER::redact),
        mats = value.mats.redactElements(MatData.ADAPTER),
        adLogo = value.adLogo?.let(MatData.ADAPTER::redact),
        tracks = value.tracks.redactElements(TrackData.ADAPTER),
        admData = value.admData?.let(AdmData.ADAPTER::redact),
        adElements = value.adElements.redactElements(AdElement.ADAPTER),
        subItems = value.subItems.redactElements(Item.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    // A fixed serialization version ID for Ad, placed in the companion so it compiles to a static
    // field of Ad; keeping it unchanged lets serialized forms stay readable after fields change.
    private const val serialVersionUID: Long = 0L
  }
}
