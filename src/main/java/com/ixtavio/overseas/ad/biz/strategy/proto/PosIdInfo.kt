/*
 * Holds the strategy for one ad position from the strategy response as an immutable proto2 message
 * of thirty fields. These are scalar switches, counts and timings, one enum (sttype), three nested
 * messages and one repeated list of ChannelPlacement. The companion ADAPTER converts the message
 * to and from bytes and hands the enum, nested and list fields to their own adapters, while the
 * class members compare, hash, print and copy the same fields plus unknownFields. The list is the
 * only field that is never null: decode fills it in arrival order and the class stores an
 * immutable copy. An sttype number this code does not know is moved into unknownFields instead of
 * failing the decode.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Strategy of one ad position (StrategyResponse tag 10): its channel placements and the
 * switches, limits and timings that apply to it. All optional under proto2; null means absent.
 */
class PosIdInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
    )
    val posId: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
    )
    val strategyId: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.StrategyType#ADAPTER",
        schemaIndex = 2
    )
    val sttype: StrategyType? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3
    )
    val expIds: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 4
    )
    val requestTimeout: Int? = null,
    channelPlacement: List<ChannelPlacement> = emptyList(),
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 6
    )
    val valid: Boolean? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 7
    )
    val needPreloadResource: Boolean? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 8
    )
    val userProtectionPeriod: Long? = null,
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 9
    )
    val adFrequency: Int? = null,
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 10
    )
    val frequencyType: Int? = null,
    @field:WireField(
        tag = 12,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayPage#ADAPTER",
        schemaIndex = 11
    )
    val autoDisplayPage: AutoDisplayPage? = null,
    @field:WireField(
        tag = 13,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.RankRule#ADAPTER",
        schemaIndex = 12
    )
    val rankRule: RankRule? = null,
    @field:WireField(
        tag = 14,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.OppoAdnConfig#ADAPTER",
        schemaIndex = 13
    )
    val adnConfig: OppoAdnConfig? = null,
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 14
    )
    val clientBiddingSwitch: Boolean? = null,
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 15
    )
    val useHttpDns: Boolean? = null,
    @field:WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 16
    )
    val offlineCache: Boolean? = null,
    @field:WireField(
        tag = 18,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 17
    )
    val exposeSwitch: Int? = null,
    @field:WireField(
        tag = 19,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 18
    )
    val exposeDuration: Int? = null,
    @field:WireField(
        tag = 20,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 19
    )
    val exposeAreaPercent: Int? = null,
    @field:WireField(
        tag = 21,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 20
    )
    val showCornerMark: Long? = null,
    @field:WireField(
        tag = 22,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 21
    )
    val showInstallButton: Int? = null,
    @field:WireField(
        tag = 23,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 22
    )
    val preRequestWhenInit: Boolean? = null,
    @field:WireField(
        tag = 24,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 23
    )
    val preRequestWhenInitStg: Int? = null,
    @field:WireField(
        tag = 25,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 24
    )
    val onlyPreRequestMixAd: Boolean? = null,
    @field:WireField(
        tag = 26,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 25
    )
    val preRequestWhenLoadAd: Boolean? = null,
    @field:WireField(
        tag = 27,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 26
    )
    val mediaPreRequest: Int? = null,
    @field:WireField(
        tag = 28,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 27
    )
    val mediaPreRequestStrategy: Int? = null,
    @field:WireField(
        tag = 29,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 28
    )
    val mediaPreRequestInterval: Int? = null,
    @field:WireField(
        tag = 30,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 29
    )
    val videoSwitch: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PosIdInfo, Nothing>(ADAPTER, unknownFields) {
    // The repeated field is declared in the class body rather than in the constructor, so the
    // property can hold a copy of the list argument. The REPEATED label makes tag 6 a list, with
    // one tag-6 entry on the wire per element.
    @field:WireField(
        tag = 6,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 5
    )
    // Stores an immutable copy, so later changes to the list passed in, such as the mutable list
    // that decode fills, cannot reach the message. An omitted argument gives an empty list, never
    // null.
    val channelPlacement: List<ChannelPlacement> = immutableCopyOf("channelPlacement", channelPlacement)

    // Always throws AssertionError, since the builder type is Nothing; build instances with the
    // constructor or with copy.
    override fun newBuilder(): Nothing =
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Arguments left out keep their current values, so copy(valid = false) changes only tag 7. A
    // new channelPlacement argument is copied again by the constructor.
    fun copy(
        posId: String? = this.posId,
        strategyId: String? = this.strategyId,
        sttype: StrategyType? = this.sttype,
        expIds: String? = this.expIds,
        requestTimeout: Int? = this.requestTimeout,
        channelPlacement: List<ChannelPlacement> = this.channelPlacement,
        valid: Boolean? = this.valid,
        needPreloadResource: Boolean? = this.needPreloadResource,
        userProtectionPeriod: Long? = this.userProtectionPeriod,
        adFrequency: Int? = this.adFrequency,
        frequencyType: Int? = this.frequencyType,
        autoDisplayPage: AutoDisplayPage? = this.autoDisplayPage,
        rankRule: RankRule? = this.rankRule,
        adnConfig: OppoAdnConfig? = this.adnConfig,
        clientBiddingSwitch: Boolean? = this.clientBiddingSwitch,
        useHttpDns: Boolean? = this.useHttpDns,
        offlineCache: Boolean? = this.offlineCache,
        exposeSwitch: Int? = this.exposeSwitch,
        exposeDuration: Int? = this.exposeDuration,
        exposeAreaPercent: Int? = this.exposeAreaPercent,
        showCornerMark: Long? = this.showCornerMark,
        showInstallButton: Int? = this.showInstallButton,
        preRequestWhenInit: Boolean? = this.preRequestWhenInit,
        preRequestWhenInitStg: Int? = this.preRequestWhenInitStg,
        onlyPreRequestMixAd: Boolean? = this.onlyPreRequestMixAd,
        preRequestWhenLoadAd: Boolean? = this.preRequestWhenLoadAd,
        mediaPreRequest: Int? = this.mediaPreRequest,
        mediaPreRequestStrategy: Int? = this.mediaPreRequestStrategy,
        mediaPreRequestInterval: Int? = this.mediaPreRequestInterval,
        videoSwitch: Boolean? = this.videoSwitch,
        unknownFields: ByteString = this.unknownFields
    ): PosIdInfo = PosIdInfo(posId, strategyId, sttype, expIds, requestTimeout, channelPlacement, valid, needPreloadResource, userProtectionPeriod, adFrequency, frequencyType, autoDisplayPage, rankRule, adnConfig, clientBiddingSwitch, useHttpDns, offlineCache, exposeSwitch, exposeDuration, exposeAreaPercent, showCornerMark, showInstallButton, preRequestWhenInit, preRequestWhenInitStg, onlyPreRequestMixAd, preRequestWhenLoadAd, mediaPreRequest, mediaPreRequestStrategy, mediaPreRequestInterval, videoSwitch, unknownFields)

    // Compares unknownFields first and then every field in tag order, returning at the first
    // difference. The list is compared element by element with ChannelPlacement.equals, so the
    // same placements in a different order are not equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PosIdInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (posId != other.posId) return false
        if (strategyId != other.strategyId) return false
        if (sttype != other.sttype) return false
        if (expIds != other.expIds) return false
        if (requestTimeout != other.requestTimeout) return false
        if (channelPlacement != other.channelPlacement) return false
        if (valid != other.valid) return false
        if (needPreloadResource != other.needPreloadResource) return false
        if (userProtectionPeriod != other.userProtectionPeriod) return false
        if (adFrequency != other.adFrequency) return false
        if (frequencyType != other.frequencyType) return false
        if (autoDisplayPage != other.autoDisplayPage) return false
        if (rankRule != other.rankRule) return false
        if (adnConfig != other.adnConfig) return false
        if (clientBiddingSwitch != other.clientBiddingSwitch) return false
        if (useHttpDns != other.useHttpDns) return false
        if (offlineCache != other.offlineCache) return false
        if (exposeSwitch != other.exposeSwitch) return false
        if (exposeDuration != other.exposeDuration) return false
        if (exposeAreaPercent != other.exposeAreaPercent) return false
        if (showCornerMark != other.showCornerMark) return false
        if (showInstallButton != other.showInstallButton) return false
        if (preRequestWhenInit != other.preRequestWhenInit) return false
        if (preRequestWhenInitStg != other.preRequestWhenInitStg) return false
        if (onlyPreRequestMixAd != other.onlyPreRequestMixAd) return false
        if (preRequestWhenLoadAd != other.preRequestWhenLoadAd) return false
        if (mediaPreRequest != other.mediaPreRequest) return false
        if (mediaPreRequestStrategy != other.mediaPreRequestStrategy) return false
        if (mediaPreRequestInterval != other.mediaPreRequestInterval) return false
        if (videoSwitch != other.videoSwitch) return false
        return true
    }

    // Cached in the inherited hashCode field after the first call, with 0 meaning "not yet
    // computed". Fields fold in tag order as result * 37 + hash, so moving a line here changes
    // every hash value, although equal messages still hash alike.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (posId?.hashCode() ?: 0)
            result = result * 37 + (strategyId?.hashCode() ?: 0)
            result = result * 37 + (sttype?.hashCode() ?: 0)
            result = result * 37 + (expIds?.hashCode() ?: 0)
            result = result * 37 + (requestTimeout?.hashCode() ?: 0)
            // The list needs no null check because it is never null. An empty list still
            // contributes 1, per the List hashCode contract, rather than 0.
            result = result * 37 + channelPlacement.hashCode()
            result = result * 37 + (valid?.hashCode() ?: 0)
            result = result * 37 + (needPreloadResource?.hashCode() ?: 0)
            result = result * 37 + (userProtectionPeriod?.hashCode() ?: 0)
            result = result * 37 + (adFrequency?.hashCode() ?: 0)
            result = result * 37 + (frequencyType?.hashCode() ?: 0)
            result = result * 37 + (autoDisplayPage?.hashCode() ?: 0)
            result = result * 37 + (rankRule?.hashCode() ?: 0)
            result = result * 37 + (adnConfig?.hashCode() ?: 0)
            result = result * 37 + (clientBiddingSwitch?.hashCode() ?: 0)
            result = result * 37 + (useHttpDns?.hashCode() ?: 0)
            result = result * 37 + (offlineCache?.hashCode() ?: 0)
            result = result * 37 + (exposeSwitch?.hashCode() ?: 0)
            result = result * 37 + (exposeDuration?.hashCode() ?: 0)
            result = result * 37 + (exposeAreaPercent?.hashCode() ?: 0)
            result = result * 37 + (showCornerMark?.hashCode() ?: 0)
            result = result * 37 + (showInstallButton?.hashCode() ?: 0)
            result = result * 37 + (preRequestWhenInit?.hashCode() ?: 0)
            result = result * 37 + (preRequestWhenInitStg?.hashCode() ?: 0)
            result = result * 37 + (onlyPreRequestMixAd?.hashCode() ?: 0)
            result = result * 37 + (preRequestWhenLoadAd?.hashCode() ?: 0)
            result = result * 37 + (mediaPreRequest?.hashCode() ?: 0)
            result = result * 37 + (mediaPreRequestStrategy?.hashCode() ?: 0)
            result = result * 37 + (mediaPreRequestInterval?.hashCode() ?: 0)
            result = result * 37 + (videoSwitch?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    // Lists only the set fields. Strings go through sanitize, while numbers, booleans, the enum
    // and nested messages print as their own toString gives them.
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (posId != null) result += """posId=${sanitize(posId)}"""
        if (strategyId != null) result += """strategyId=${sanitize(strategyId)}"""
        if (sttype != null) result += """sttype=$sttype"""
        if (expIds != null) result += """expIds=${sanitize(expIds)}"""
        if (requestTimeout != null) result += """requestTimeout=$requestTimeout"""
        // The list is left out when empty rather than printed as [].
        if (channelPlacement.isNotEmpty()) result += """channelPlacement=$channelPlacement"""
        if (valid != null) result += """valid=$valid"""
        if (needPreloadResource != null) result += """needPreloadResource=$needPreloadResource"""
        if (userProtectionPeriod != null) result += """userProtectionPeriod=$userProtectionPeriod"""
        if (adFrequency != null) result += """adFrequency=$adFrequency"""
        if (frequencyType != null) result += """frequencyType=$frequencyType"""
        if (autoDisplayPage != null) result += """autoDisplayPage=$autoDisplayPage"""
        if (rankRule != null) result += """rankRule=$rankRule"""
        if (adnConfig != null) result += """adnConfig=$adnConfig"""
        if (clientBiddingSwitch != null) result += """clientBiddingSwitch=$clientBiddingSwitch"""
        if (useHttpDns != null) result += """useHttpDns=$useHttpDns"""
        if (offlineCache != null) result += """offlineCache=$offlineCache"""
        if (exposeSwitch != null) result += """exposeSwitch=$exposeSwitch"""
        if (exposeDuration != null) result += """exposeDuration=$exposeDuration"""
        if (exposeAreaPercent != null) result += """exposeAreaPercent=$exposeAreaPercent"""
        if (showCornerMark != null) result += """showCornerMark=$showCornerMark"""
        if (showInstallButton != null) result += """showInstallButton=$showInstallButton"""
        if (preRequestWhenInit != null) result += """preRequestWhenInit=$preRequestWhenInit"""
        if (preRequestWhenInitStg != null) result += """preRequestWhenInitStg=$preRequestWhenInitStg"""
        if (onlyPreRequestMixAd != null) result += """onlyPreRequestMixAd=$onlyPreRequestMixAd"""
        if (preRequestWhenLoadAd != null) result += """preRequestWhenLoadAd=$preRequestWhenLoadAd"""
        if (mediaPreRequest != null) result += """mediaPreRequest=$mediaPreRequest"""
        if (mediaPreRequestStrategy != null) result += """mediaPreRequestStrategy=$mediaPreRequestStrategy"""
        if (mediaPreRequestInterval != null) result += """mediaPreRequestInterval=$mediaPreRequestInterval"""
        if (videoSwitch != null) result += """videoSwitch=$videoSwitch"""
        return result.joinToString(prefix = "PosIdInfo{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PosIdInfo> = object : ProtoAdapter<PosIdInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            PosIdInfo::class,
            "type.googleapis.com/PosIdInfo",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // Sum of every field's tagged size plus the unknown bytes, where a null scalar or an
            // empty list adds 0. A negative INT32 takes a 10-byte varint, so a requestTimeout of
            // -1 costs 11 bytes with its one-byte tag, while 3000 costs 3. Tags 16 to 30 need a
            // two-byte key, so a set useHttpDns costs 3 bytes where valid at tag 7 costs 2.
            override fun encodedSize(value: PosIdInfo): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.posId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.strategyId)
                size += StrategyType.ADAPTER.encodedSizeWithTag(3, value.sttype)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.expIds)
                size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.requestTimeout)
                // asRepeated sizes each element as its own tag-6 entry with its own length prefix,
                // since lists of messages are not packed. For example, two placements of 10 bytes
                // each add 2 * (1 + 1 + 10) = 24.
                size += ChannelPlacement.ADAPTER.asRepeated().encodedSizeWithTag(6, value.channelPlacement)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.valid)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.needPreloadResource)
                // userProtectionPeriod and showCornerMark use INT64 varints, so values beyond the
                // Int range fit; like INT32, a negative value takes 10 bytes.
                size += ProtoAdapter.INT64.encodedSizeWithTag(9, value.userProtectionPeriod)
                size += ProtoAdapter.INT32.encodedSizeWithTag(10, value.adFrequency)
                size += ProtoAdapter.INT32.encodedSizeWithTag(11, value.frequencyType)
                size += AutoDisplayPage.ADAPTER.encodedSizeWithTag(12, value.autoDisplayPage)
                size += RankRule.ADAPTER.encodedSizeWithTag(13, value.rankRule)
                size += OppoAdnConfig.ADAPTER.encodedSizeWithTag(14, value.adnConfig)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.clientBiddingSwitch)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(16, value.useHttpDns)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(17, value.offlineCache)
                size += ProtoAdapter.INT32.encodedSizeWithTag(18, value.exposeSwitch)
                size += ProtoAdapter.INT32.encodedSizeWithTag(19, value.exposeDuration)
                size += ProtoAdapter.INT32.encodedSizeWithTag(20, value.exposeAreaPercent)
                size += ProtoAdapter.INT64.encodedSizeWithTag(21, value.showCornerMark)
                size += ProtoAdapter.INT32.encodedSizeWithTag(22, value.showInstallButton)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(23, value.preRequestWhenInit)
                size += ProtoAdapter.INT32.encodedSizeWithTag(24, value.preRequestWhenInitStg)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(25, value.onlyPreRequestMixAd)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(26, value.preRequestWhenLoadAd)
                size += ProtoAdapter.INT32.encodedSizeWithTag(27, value.mediaPreRequest)
                size += ProtoAdapter.INT32.encodedSizeWithTag(28, value.mediaPreRequestStrategy)
                size += ProtoAdapter.INT32.encodedSizeWithTag(29, value.mediaPreRequestInterval)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(30, value.videoSwitch)
                return size
            }

            // Writes in ascending tag order and skips nulls. List elements go out in list order,
            // each under tag 6, and the unknown bytes come last.
            override fun encode(writer: ProtoWriter, value: PosIdInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.posId)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.strategyId)
                StrategyType.ADAPTER.encodeWithTag(writer, 3, value.sttype)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.expIds)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.requestTimeout)
                // An empty list writes nothing, the same as a null singular field.
                ChannelPlacement.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.channelPlacement)
                ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.valid)
                ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.needPreloadResource)
                ProtoAdapter.INT64.encodeWithTag(writer, 9, value.userProtectionPeriod)
                ProtoAdapter.INT32.encodeWithTag(writer, 10, value.adFrequency)
                ProtoAdapter.INT32.encodeWithTag(writer, 11, value.frequencyType)
                AutoDisplayPage.ADAPTER.encodeWithTag(writer, 12, value.autoDisplayPage)
                RankRule.ADAPTER.encodeWithTag(writer, 13, value.rankRule)
                OppoAdnConfig.ADAPTER.encodeWithTag(writer, 14, value.adnConfig)
                ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.clientBiddingSwitch)
                ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.useHttpDns)
                ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.offlineCache)
                ProtoAdapter.INT32.encodeWithTag(writer, 18, value.exposeSwitch)
                ProtoAdapter.INT32.encodeWithTag(writer, 19, value.exposeDuration)
                ProtoAdapter.INT32.encodeWithTag(writer, 20, value.exposeAreaPercent)
                ProtoAdapter.INT64.encodeWithTag(writer, 21, value.showCornerMark)
                ProtoAdapter.INT32.encodeWithTag(writer, 22, value.showInstallButton)
                ProtoAdapter.BOOL.encodeWithTag(writer, 23, value.preRequestWhenInit)
                ProtoAdapter.INT32.encodeWithTag(writer, 24, value.preRequestWhenInitStg)
                ProtoAdapter.BOOL.encodeWithTag(writer, 25, value.onlyPreRequestMixAd)
                ProtoAdapter.BOOL.encodeWithTag(writer, 26, value.preRequestWhenLoadAd)
                ProtoAdapter.INT32.encodeWithTag(writer, 27, value.mediaPreRequest)
                ProtoAdapter.INT32.encodeWithTag(writer, 28, value.mediaPreRequestStrategy)
                ProtoAdapter.INT32.encodeWithTag(writer, 29, value.mediaPreRequestInterval)
                ProtoAdapter.BOOL.encodeWithTag(writer, 30, value.videoSwitch)
                writer.writeBytes(value.unknownFields)
            }

            // Exact reverse of the forward encode, because this writer fills from the end: unknown
            // bytes first, then tag 30 down to tag 1, so both writers yield identical bytes. A new
            // field has to be placed in mirrored positions in both methods.
            override fun encode(writer: ReverseProtoWriter, value: PosIdInfo) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.BOOL.encodeWithTag(writer, 30, value.videoSwitch)
                ProtoAdapter.INT32.encodeWithTag(writer, 29, value.mediaPreRequestInterval)
                ProtoAdapter.INT32.encodeWithTag(writer, 28, value.mediaPreRequestStrategy)
                ProtoAdapter.INT32.encodeWithTag(writer, 27, value.mediaPreRequest)
                ProtoAdapter.BOOL.encodeWithTag(writer, 26, value.preRequestWhenLoadAd)
                ProtoAdapter.BOOL.encodeWithTag(writer, 25, value.onlyPreRequestMixAd)
                ProtoAdapter.INT32.encodeWithTag(writer, 24, value.preRequestWhenInitStg)
                ProtoAdapter.BOOL.encodeWithTag(writer, 23, value.preRequestWhenInit)
                ProtoAdapter.INT32.encodeWithTag(writer, 22, value.showInstallButton)
                ProtoAdapter.INT64.encodeWithTag(writer, 21, value.showCornerMark)
                ProtoAdapter.INT32.encodeWithTag(writer, 20, value.exposeAreaPercent)
                ProtoAdapter.INT32.encodeWithTag(writer, 19, value.exposeDuration)
                ProtoAdapter.INT32.encodeWithTag(writer, 18, value.exposeSwitch)
                ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.offlineCache)
                ProtoAdapter.BOOL.encodeWithTag(writer, 16, value.useHttpDns)
                ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.clientBiddingSwitch)
                OppoAdnConfig.ADAPTER.encodeWithTag(writer, 14, value.adnConfig)
                RankRule.ADAPTER.encodeWithTag(writer, 13, value.rankRule)
                AutoDisplayPage.ADAPTER.encodeWithTag(writer, 12, value.autoDisplayPage)
                ProtoAdapter.INT32.encodeWithTag(writer, 11, value.frequencyType)
                ProtoAdapter.INT32.encodeWithTag(writer, 10, value.adFrequency)
                ProtoAdapter.INT64.encodeWithTag(writer, 9, value.userProtectionPeriod)
                ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.needPreloadResource)
                ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.valid)
                // The repeated adapter walks the list from its last element to its first here, so
                // the elements still come out in list order.
                ChannelPlacement.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.channelPlacement)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.requestTimeout)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.expIds)
                StrategyType.ADAPTER.encodeWithTag(writer, 3, value.sttype)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.strategyId)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.posId)
            }

            // Every scalar, enum and nested field starts null and is set only by its tag. Absent
            // tags stay null, and a singular tag seen twice keeps its last value.
            override fun decode(reader: ProtoReader): PosIdInfo {
                var posId: String? = null
                var strategyId: String? = null
                var sttype: StrategyType? = null
                var expIds: String? = null
                var requestTimeout: Int? = null
                // The list starts empty, not null, and grows by one element per tag-6 entry.
                val channelPlacement = mutableListOf<ChannelPlacement>()
                var valid: Boolean? = null
                var needPreloadResource: Boolean? = null
                var userProtectionPeriod: Long? = null
                var adFrequency: Int? = null
                var frequencyType: Int? = null
                var autoDisplayPage: AutoDisplayPage? = null
                var rankRule: RankRule? = null
                var adnConfig: OppoAdnConfig? = null
                var clientBiddingSwitch: Boolean? = null
                var useHttpDns: Boolean? = null
                var offlineCache: Boolean? = null
                var exposeSwitch: Int? = null
                var exposeDuration: Int? = null
                var exposeAreaPercent: Int? = null
                var showCornerMark: Long? = null
                var showInstallButton: Int? = null
                var preRequestWhenInit: Boolean? = null
                var preRequestWhenInitStg: Int? = null
                var onlyPreRequestMixAd: Boolean? = null
                var preRequestWhenLoadAd: Boolean? = null
                var mediaPreRequest: Int? = null
                var mediaPreRequestStrategy: Int? = null
                var mediaPreRequestInterval: Int? = null
                var videoSwitch: Boolean? = null
                // forEachTag loops to the end of this message and returns the raw bytes it kept.
                // These are both the tags skipped by readUnknownField and the enum numbers added
                // in the tag 3 branch.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> posId = ProtoAdapter.STRING.decode(reader)
                        2 -> strategyId = ProtoAdapter.STRING.decode(reader)
                        // A number that StrategyType does not define throws
                        // EnumConstantNotFoundException. Catching it lets the decode go on and
                        // leaves sttype as it was: null, unless an earlier tag 3 set it.
                        3 -> try {
                            sttype = StrategyType.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            // Stores the raw number as a varint under tag 3 in unknownFields, so
                            // encoding the message again writes the same number back even though
                            // sttype cannot hold it. For example, an unknown value 7 re-encodes as
                            // tag 3 with value 7.
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        4 -> expIds = ProtoAdapter.STRING.decode(reader)
                        // INT32 decode reads a varint and keeps its low 32 bits, so the 10-byte
                        // form of a negative number comes back as the same negative Int.
                        5 -> requestTimeout = ProtoAdapter.INT32.decode(reader)
                        // Each tag-6 entry decodes one whole ChannelPlacement and appends it, so
                        // elements keep their wire order even when other tags come between them.
                        6 -> channelPlacement.add(ChannelPlacement.ADAPTER.decode(reader))
                        7 -> valid = ProtoAdapter.BOOL.decode(reader)
                        8 -> needPreloadResource = ProtoAdapter.BOOL.decode(reader)
                        9 -> userProtectionPeriod = ProtoAdapter.INT64.decode(reader)
                        10 -> adFrequency = ProtoAdapter.INT32.decode(reader)
                        11 -> frequencyType = ProtoAdapter.INT32.decode(reader)
                        // Each nested decode reads its length prefix and parses only those bytes;
                        // a later tag 12, 13 or 14 replaces the earlier sub-message instead of
                        // merging with it.
                        12 -> autoDisplayPage = AutoDisplayPage.ADAPTER.decode(reader)
                        13 -> rankRule = RankRule.ADAPTER.decode(reader)
                        14 -> adnConfig = OppoAdnConfig.ADAPTER.decode(reader)
                        15 -> clientBiddingSwitch = ProtoAdapter.BOOL.decode(reader)
                        16 -> useHttpDns = ProtoAdapter.BOOL.decode(reader)
                        17 -> offlineCache = ProtoAdapter.BOOL.decode(reader)
                        18 -> exposeSwitch = ProtoAdapter.INT32.decode(reader)
                        19 -> exposeDuration = ProtoAdapter.INT32.decode(reader)
                        20 -> exposeAreaPercent = ProtoAdapter.INT32.decode(reader)
                        21 -> showCornerMark = ProtoAdapter.INT64.decode(reader)
                        22 -> showInstallButton = ProtoAdapter.INT32.decode(reader)
                        23 -> preRequestWhenInit = ProtoAdapter.BOOL.decode(reader)
                        24 -> preRequestWhenInitStg = ProtoAdapter.INT32.decode(reader)
                        25 -> onlyPreRequestMixAd = ProtoAdapter.BOOL.decode(reader)
                        26 -> preRequestWhenLoadAd = ProtoAdapter.BOOL.decode(reader)
                        27 -> mediaPreRequest = ProtoAdapter.INT32.decode(reader)
                        28 -> mediaPreRequestStrategy = ProtoAdapter.INT32.decode(reader)
                        29 -> mediaPreRequestInterval = ProtoAdapter.INT32.decode(reader)
                        30 -> videoSwitch = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable list goes to the constructor, whose immutableCopyOf detaches it from
                // this local list.
                return PosIdInfo(
                    posId = posId,
                    strategyId = strategyId,
                    sttype = sttype,
                    expIds = expIds,
                    requestTimeout = requestTimeout,
                    channelPlacement = channelPlacement,
                    valid = valid,
                    needPreloadResource = needPreloadResource,
                    userProtectionPeriod = userProtectionPeriod,
                    adFrequency = adFrequency,
                    frequencyType = frequencyType,
                    autoDisplayPage = autoDisplayPage,
                    rankRule = rankRule,
                    adnConfig = adnConfig,
                    clientBiddingSwitch = clientBiddingSwitch,
                    useHttpDns = useHttpDns,
                    offlineCache = offlineCache,
                    exposeSwitch = exposeSwitch,
                    exposeDuration = exposeDuration,
                    exposeAreaPercent = exposeAreaPercent,
                    showCornerMark = showCornerMark,
                    showInstallButton = showInstallButton,
                    preRequestWhenInit = preRequestWhenInit,
                    preRequestWhenInitStg = preRequestWhenInitStg,
                    onlyPreRequestMixAd = onlyPreRequestMixAd,
                    preRequestWhenLoadAd = preRequestWhenLoadAd,
                    mediaPreRequest = mediaPreRequest,
                    mediaPreRequestStrategy = mediaPreRequestStrategy,
                    mediaPreRequestInterval = mediaPreRequestInterval,
                    videoSwitch = videoSwitch,
                    unknownFields = unknownFields
                )
            }

            // Redacts each list element and the three nested messages through their own adapters
            // and clears unknownFields. Scalars and the enum, posId and strategyId among them, are
            // kept unchanged, and a null sub-message stays null.
            override fun redact(value: PosIdInfo): PosIdInfo = value.copy(
                channelPlacement = value.channelPlacement.redactElements(ChannelPlacement.ADAPTER),
                autoDisplayPage = value.autoDisplayPage?.let(AutoDisplayPage.ADAPTER::redact),
                rankRule = value.rankRule?.let(RankRule.ADAPTER::redact),
                adnConfig = value.adnConfig?.let(OppoAdnConfig.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Fixed version for Java serialization; changing it stops instances serialized before the
         * change from being read.
         */
        private const val serialVersionUID: Long = 0L
    }
}
