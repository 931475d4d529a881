/*
 * Holds one strategy reply as an immutable proto2 message and carries the ProtoAdapter that turns
 * it to and from wire bytes. Bytes come in through ADAPTER.decode, which gathers each tag into
 * locals and then calls the constructor. Values go out through encodedSize plus one of the two
 * encode paths, and these must agree tag for tag. Tags the adapter does not recognise are kept as
 * unknownFields, so a reply can be decoded and re-encoded without losing them. copy, equals,
 * hashCode, toString and redact all walk the same field set, so a new field must be added to each
 * of them as well as to the adapter.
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
 * Strategy reply with tags 1 to 22, all optional under proto2. Every scalar is nullable and null
 * means the tag was absent. Repeated tags 9, 10 and 20 are declared in the body and default to
 * empty lists.
 */
class StrategyResponse(
    /**
     * 响应返回的错误码.
     */
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 0
    )
    public val code: Int? = null,
    /**
     * 响应返回的错误码信息.
     */
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
    )
    public val msg: String? = null,
    /**
     * 下次请求的间隔时间.
     */
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 2
    )
    public val nextTime: Long? = null,
    /**
     * 预留字段.
     */
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3
    )
    public val ext: String? = null,
    /**
     * 每次请求广告信息超时时间.
     */
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 4
    )
    public val adserver_request_timeout: Int? = null,
    /**
     * DSP请求使用的服务器地址.
     */
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 5
    )
    public val adserver_url: String? = null,
    /**
     * 打开应用市场的Token.
     */
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 6
    )
    public val marketToken: String? = null,
    /**
     * 安全扫描信息.
     */
    @field:WireField(
        tag = 8,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.SafeScannerInfo#ADAPTER",
        schemaIndex = 7
    )
    public val safeScannerInfo: SafeScannerInfo? = null,
    channelAppInfo: List<ChannelAppInfo> = emptyList(),
    posIdInfoList: List<PosIdInfo> = emptyList(),
    /**
     * 广告策略上次更新时间.
     */
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 10
    )
    public val lastUpdateTime: Long? = null,
    /**
     * 是否打印日志.
     */
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 11
    )
    public val logPrintSwitch: Boolean? = null,
    /**
     * 打开应用市场的样式.
     */
    @field:WireField(
        tag = 13,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 12
    )
    public val marketShowStyle: Int? = null,
    /**
     * 打开应用市场是否直接返回.
     */
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 13
    )
    public val marketGoback: Int? = null,
    /**
     * 应用市场内部是否进行二次跳转.
     */
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 14
    )
    public val marketAtd: Boolean? = null,
    /**
     * 预加载DSP请求使用的服务器地址.
     */
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 15
    )
    public val adserver_preload_url: String? = null,
    /**
     * 是否忽略网络状态决定是否请求广告.
     */
    @field:WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 16
    )
    public val loadAdIgnoreNetState: Boolean? = null,
    /**
     * IVT SDK是否初始化.
     */
    @field:WireField(
        tag = 18,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 17
    )
    public val ivtSdkEnabled: Boolean? = null,
    /**
     * IVT SDK初始化时间.
     */
    @field:WireField(
        tag = 19,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime#ADAPTER",
        schemaIndex = 18
    )
    public val ivtSdkInitTime: IVTInitTime? = null,
    ivtSdkAdPosIds: List<String> = emptyList(),
    /**
     * IVT SDK延时初始化.
     */
    @field:WireField(
        tag = 21,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 20
    )
    public val delayInitIVTSDK: Long? = null,
    /**
     * 广告缓存清理与有效性校验设置.
     */
    @field:WireField(
        tag = 22,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AdCacheSettings#ADAPTER",
        schemaIndex = 21
    )
    public val adCacheSettings: AdCacheSettings? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<StrategyResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * 渠道应用信息列表
     */
    @field:WireField(
        tag = 9,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 8
    )
    // The property holds the read-only list returned by immutableCopyOf, not the constructor
    // parameter of the same name. Later changes to the list the caller passed in therefore cannot
    // alter this message. The string argument is the field name the helper uses if it rejects the
    // list.
    public val channelAppInfo: List<ChannelAppInfo> = immutableCopyOf("channelAppInfo", channelAppInfo)

    /**
     * 广告位信息列表.
     */
    @field:WireField(
        tag = 10,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 9
    )
    // Built the same way as channelAppInfo. decode hands in its mutable accumulator, and this line
    // is what makes the stored list read-only.
    public val posIdInfoList: List<PosIdInfo> = immutableCopyOf("posIdInfoList", posIdInfoList)

    /**
     * IVT SDK广告位ID列表.
     */
    @field:WireField(
        tag = 20,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 19
    )
    // Built the same way as the other repeated fields. An empty list here means tag 20 was absent
    // or held no entries, and the two cases cannot be told apart.
    public val ivtSdkAdPosIds: List<String> = immutableCopyOf("ivtSdkAdPosIds", ivtSdkAdPosIds)

    // Always throws AssertionError, so no builder path exists for this class. Callers that need a
    // changed message must use copy.
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // Each parameter defaults to the current value, so a call such as copy(code = 0) keeps every
    // other field and the unknown bytes. The result is built through the primary constructor, so
    // list arguments pass through immutableCopyOf again and the new message never shares a mutable
    // list with the caller.
    public fun copy(
        code: Int? = this.code,
        msg: String? = this.msg,
        nextTime: Long? = this.nextTime,
        ext: String? = this.ext,
        adserver_request_timeout: Int? = this.adserver_request_timeout,
        adserver_url: String? = this.adserver_url,
        marketToken: String? = this.marketToken,
        safeScannerInfo: SafeScannerInfo? = this.safeScannerInfo,
        channelAppInfo: List<ChannelAppInfo> = this.channelAppInfo,
        posIdInfoList: List<PosIdInfo> = this.posIdInfoList,
        lastUpdateTime: Long? = this.lastUpdateTime,
        logPrintSwitch: Boolean? = this.logPrintSwitch,
        marketShowStyle: Int? = this.marketShowStyle,
        marketGoback: Int? = this.marketGoback,
        marketAtd: Boolean? = this.marketAtd,
        adserver_preload_url: String? = this.adserver_preload_url,
        loadAdIgnoreNetState: Boolean? = this.loadAdIgnoreNetState,
        ivtSdkEnabled: Boolean? = this.ivtSdkEnabled,
        ivtSdkInitTime: IVTInitTime? = this.ivtSdkInitTime,
        ivtSdkAdPosIds: List<String> = this.ivtSdkAdPosIds,
        delayInitIVTSDK: Long? = this.delayInitIVTSDK,
        adCacheSettings: AdCacheSettings? = this.adCacheSettings,
        unknownFields: ByteString = this.unknownFields
    ): StrategyResponse = StrategyResponse(code, msg, nextTime, ext, adserver_request_timeout,
            adserver_url, marketToken, safeScannerInfo, channelAppInfo, posIdInfoList,
            lastUpdateTime, logPrintSwitch, marketShowStyle, marketGoback, marketAtd,
            adserver_preload_url, loadAdIgnoreNetState, ivtSdkEnabled, ivtSdkInitTime,
            ivtSdkAdPosIds, delayInitIVTSDK, adCacheSettings, unknownFields)

    // Two messages are equal only when their unknownFields bytes match and every declared field
    // matches. Two replies that decode the same known tags but carry different unrecognised tags
    // are therefore unequal. Lists compare element by element in order, so the same entries in a
    // different order make the messages unequal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StrategyResponse) return false
        // Unknown bytes are compared first. A difference in unrecognised data ends the comparison
        // before any field is checked.
        if (unknownFields != other.unknownFields) return false
        if (code != other.code) return false
        if (msg != other.msg) return false
        if (nextTime != other.nextTime) return false
        if (ext != other.ext) return false
        if (adserver_request_timeout != other.adserver_request_timeout) return false
        if (adserver_url != other.adserver_url) return false
        if (marketToken != other.marketToken) return false
        if (safeScannerInfo != other.safeScannerInfo) return false
        if (channelAppInfo != other.channelAppInfo) return false
        if (posIdInfoList != other.posIdInfoList) return false
        if (lastUpdateTime != other.lastUpdateTime) return false
        if (logPrintSwitch != other.logPrintSwitch) return false
        if (marketShowStyle != other.marketShowStyle) return false
        if (marketGoback != other.marketGoback) return false
        if (marketAtd != other.marketAtd) return false
        if (adserver_preload_url != other.adserver_preload_url) return false
        if (loadAdIgnoreNetState != other.loadAdIgnoreNetState) return false
        if (ivtSdkEnabled != other.ivtSdkEnabled) return false
        if (ivtSdkInitTime != other.ivtSdkInitTime) return false
        if (ivtSdkAdPosIds != other.ivtSdkAdPosIds) return false
        if (delayInitIVTSDK != other.delayInitIVTSDK) return false
        if (adCacheSettings != other.adCacheSettings) return false
        return true
    }

    // The hash is cached in the inherited hashCode slot, where 0 means not yet computed. Caching
    // is sound because every field is a val and the lists are read-only. Each step is result =
    // result * 37 + fieldHash. A null scalar adds 0 and an empty list adds 1, since an empty List
    // hashes to 1. A computed hash that happens to be 0 is indistinguishable from the unset slot,
    // so it is recomputed on every call.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // The fold starts from the unknown bytes, so equal messages hash equally only when
            // their unknown data also match, in line with equals.
            result = unknownFields.hashCode()
            result = result * 37 + (code?.hashCode() ?: 0)
            result = result * 37 + (msg?.hashCode() ?: 0)
            result = result * 37 + (nextTime?.hashCode() ?: 0)
            result = result * 37 + (ext?.hashCode() ?: 0)
            result = result * 37 + (adserver_request_timeout?.hashCode() ?: 0)
            result = result * 37 + (adserver_url?.hashCode() ?: 0)
            result = result * 37 + (marketToken?.hashCode() ?: 0)
            result = result * 37 + (safeScannerInfo?.hashCode() ?: 0)
            result = result * 37 + channelAppInfo.hashCode()
            result = result * 37 + posIdInfoList.hashCode()
            result = result * 37 + (lastUpdateTime?.hashCode() ?: 0)
            result = result * 37 + (logPrintSwitch?.hashCode() ?: 0)
            result = result * 37 + (marketShowStyle?.hashCode() ?: 0)
            result = result * 37 + (marketGoback?.hashCode() ?: 0)
            result = result * 37 + (marketAtd?.hashCode() ?: 0)
            result = result * 37 + (adserver_preload_url?.hashCode() ?: 0)
            result = result * 37 + (loadAdIgnoreNetState?.hashCode() ?: 0)
            result = result * 37 + (ivtSdkEnabled?.hashCode() ?: 0)
            result = result * 37 + (ivtSdkInitTime?.hashCode() ?: 0)
            result = result * 37 + ivtSdkAdPosIds.hashCode()
            result = result * 37 + (delayInitIVTSDK?.hashCode() ?: 0)
            result = result * 37 + (adCacheSettings?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    // Lists only the fields that are set, in tag order, joined by commas. For example, code = 0
    // and nextTime = 60 with everything else absent gives "StrategyResponse{code=0, nextTime=60}".
    // Unknown fields never appear. String values go through sanitize, while nested messages rely
    // on their own toString.
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (code != null) result += """code=$code"""
        if (msg != null) result += """msg=${sanitize(msg)}"""
        if (nextTime != null) result += """nextTime=$nextTime"""
        if (ext != null) result += """ext=${sanitize(ext)}"""
        if (adserver_request_timeout != null) result +=
                """adserver_request_timeout=$adserver_request_timeout"""
        if (adserver_url != null) result += """adserver_url=${sanitize(adserver_url)}"""
        if (marketToken != null) result += """marketToken=${sanitize(marketToken)}"""
        if (safeScannerInfo != null) result += """safeScannerInfo=$safeScannerInfo"""
        // Repeated fields appear only when non-empty, so an absent tag and an empty list print the
        // same way.
        if (channelAppInfo.isNotEmpty()) result += """channelAppInfo=$channelAppInfo"""
        if (posIdInfoList.isNotEmpty()) result += """posIdInfoList=$posIdInfoList"""
        if (lastUpdateTime != null) result += """lastUpdateTime=$lastUpdateTime"""
        if (logPrintSwitch != null) result += """logPrintSwitch=$logPrintSwitch"""
        if (marketShowStyle != null) result += """marketShowStyle=$marketShowStyle"""
        if (marketGoback != null) result += """marketGoback=$marketGoback"""
        if (marketAtd != null) result += """marketAtd=$marketAtd"""
        if (adserver_preload_url != null) result +=
                """adserver_preload_url=${sanitize(adserver_preload_url)}"""
        if (loadAdIgnoreNetState != null) result += """loadAdIgnoreNetState=$loadAdIgnoreNetState"""
        if (ivtSdkEnabled != null) result += """ivtSdkEnabled=$ivtSdkEnabled"""
        if (ivtSdkInitTime != null) result += """ivtSdkInitTime=$ivtSdkInitTime"""
        // The string list goes through sanitize as a whole, unlike the message lists above, which
        // are printed with their own toString.
        if (ivtSdkAdPosIds.isNotEmpty()) result += """ivtSdkAdPosIds=${sanitize(ivtSdkAdPosIds)}"""
        if (delayInitIVTSDK != null) result += """delayInitIVTSDK=$delayInitIVTSDK"""
        if (adCacheSettings != null) result += """adCacheSettings=$adCacheSettings"""
        return result.joinToString(prefix = "StrategyResponse{", separator = ", ", postfix = "}")
    }

    public companion object {
        /**
         * Version id for Java serialization of the message object. Changing it makes previously
         * serialized instances unreadable.
         */
        private const val serialVersionUID: Long = 0L

        /**
         * Shared adapter for this type; the tag-19 decode and the redact method below rely on the
         * sibling ADAPTER fields of the nested types. LENGTH_DELIMITED is how the message is
         * framed when nested in another message. The type URL and "adstrategy.proto" identify its
         * schema. The null argument means there is no identity value.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<StrategyResponse> = object :
                ProtoAdapter<StrategyResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            StrategyResponse::class,
            "type.googleapis.com/StrategyResponse",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // Adds up the unknown bytes and every field's tagged size. encodedSizeWithTag yields 0
            // for a null scalar, so absent tags cost nothing. For example, code = 5 alone gives
            // one key byte (tag 1, varint) plus one value byte, 2 bytes in total. The sum must
            // match exactly what encode writes, because the writer trusts it for length prefixes.
            override fun encodedSize(value: StrategyResponse): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.code)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg)
                size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.nextTime)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.ext)
                size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.adserver_request_timeout)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.adserver_url)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.marketToken)
                size += SafeScannerInfo.ADAPTER.encodedSizeWithTag(8, value.safeScannerInfo)
                // asRepeated sizes each element as its own tag-9 entry, each with a key and a
                // length prefix. Three entries therefore cost three keys, not one.
                size += ChannelAppInfo.ADAPTER.asRepeated().encodedSizeWithTag(9,
                        value.channelAppInfo)
                size += PosIdInfo.ADAPTER.asRepeated().encodedSizeWithTag(10, value.posIdInfoList)
                size += ProtoAdapter.INT64.encodedSizeWithTag(11, value.lastUpdateTime)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.logPrintSwitch)
                size += ProtoAdapter.INT32.encodedSizeWithTag(13, value.marketShowStyle)
                size += ProtoAdapter.INT32.encodedSizeWithTag(14, value.marketGoback)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.marketAtd)
                size += ProtoAdapter.STRING.encodedSizeWithTag(16, value.adserver_preload_url)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(17, value.loadAdIgnoreNetState)
                size += ProtoAdapter.BOOL.encodedSizeWithTag(18, value.ivtSdkEnabled)
                size += IVTInitTime.ADAPTER.encodedSizeWithTag(19, value.ivtSdkInitTime)
                // Each string is counted as a separate tag-20 entry with its own key and length.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(20, value.ivtSdkAdPosIds)
                size += ProtoAdapter.INT64.encodedSizeWithTag(21, value.delayInitIVTSDK)
                size += AdCacheSettings.ADAPTER.encodedSizeWithTag(22, value.adCacheSettings)
                return size
            }

            // Writes tags in ascending order, skipping null scalars and empty lists, then writes
            // the unknown bytes. Any new field must be added here, in encodedSize and in the
            // reverse encode at matching positions, or the size and bytes drift apart.
            override fun encode(writer: ProtoWriter, value: StrategyResponse) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.nextTime)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ext)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.adserver_request_timeout)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.adserver_url)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.marketToken)
                SafeScannerInfo.ADAPTER.encodeWithTag(writer, 8, value.safeScannerInfo)
                // Every element is written as a separate tag-9 record in list order. decode
                // rebuilds the list by appending in the order the records arrive, so the order
                // survives a round trip.
                ChannelAppInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.channelAppInfo)
                PosIdInfo.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.posIdInfoList)
                ProtoAdapter.INT64.encodeWithTag(writer, 11, value.lastUpdateTime)
                ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.logPrintSwitch)
                ProtoAdapter.INT32.encodeWithTag(writer, 13, value.marketShowStyle)
                ProtoAdapter.INT32.encodeWithTag(writer, 14, value.marketGoback)
                ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.marketAtd)
                ProtoAdapter.STRING.encodeWithTag(writer, 16, value.adserver_preload_url)
                ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.loadAdIgnoreNetState)
                ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.ivtSdkEnabled)
                IVTInitTime.ADAPTER.encodeWithTag(writer, 19, value.ivtSdkInitTime)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 20, value.ivtSdkAdPosIds)
                ProtoAdapter.INT64.encodeWithTag(writer, 21, value.delayInitIVTSDK)
                AdCacheSettings.ADAPTER.encodeWithTag(writer, 22, value.adCacheSettings)
                // Unknown bytes go last, so data from tags this class does not know comes back out
                // after the known fields.
                writer.writeBytes(value.unknownFields)
            }

            // Runs in the reverse order of the forward encode. A ReverseProtoWriter fills its
            // buffer from the end backwards, so unknownFields go first and tag 22 down to tag 1
            // follow. The bytes come out the same as the forward path, with fields ascending and
            // unknown data last. A field added here must be added in mirror position to the
            // forward encode.
            override fun encode(writer: ReverseProtoWriter, value: StrategyResponse) {
                // Written first here because the reverse writer prepends; the bytes therefore end
                // up after every known field, the same as in the forward path.
                writer.writeBytes(value.unknownFields)
                AdCacheSettings.ADAPTER.encodeWithTag(writer, 22, value.adCacheSettings)
                ProtoAdapter.INT64.encodeWithTag(writer, 21, value.delayInitIVTSDK)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 20, value.ivtSdkAdPosIds)
                IVTInitTime.ADAPTER.encodeWithTag(writer, 19, value.ivtSdkInitTime)
                ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.ivtSdkEnabled)
                ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.loadAdIgnoreNetState)
                ProtoAdapter.STRING.encodeWithTag(writer, 16, value.adserver_preload_url)
                ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.marketAtd)
                ProtoAdapter.INT32.encodeWithTag(writer, 14, value.marketGoback)
                ProtoAdapter.INT32.encodeWithTag(writer, 13, value.marketShowStyle)
                ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.logPrintSwitch)
                ProtoAdapter.INT64.encodeWithTag(writer, 11, value.lastUpdateTime)
                PosIdInfo.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.posIdInfoList)
                ChannelAppInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.channelAppInfo)
                SafeScannerInfo.ADAPTER.encodeWithTag(writer, 8, value.safeScannerInfo)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.marketToken)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.adserver_url)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.adserver_request_timeout)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ext)
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.nextTime)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code)
            }

            // Starts every scalar as null and every list as empty, so any tag missing from the
            // input stays absent. If a scalar or single nested tag appears twice, the later value
            // replaces the earlier one. Repeated tags append instead.
            override fun decode(reader: ProtoReader): StrategyResponse {
                var code: Int? = null
                var msg: String? = null
                var nextTime: Long? = null
                var ext: String? = null
                var adserver_request_timeout: Int? = null
                var adserver_url: String? = null
                var marketToken: String? = null
                var safeScannerInfo: SafeScannerInfo? = null
                val channelAppInfo = mutableListOf<ChannelAppInfo>()
                val posIdInfoList = mutableListOf<PosIdInfo>()
                var lastUpdateTime: Long? = null
                var logPrintSwitch: Boolean? = null
                var marketShowStyle: Int? = null
                var marketGoback: Int? = null
                var marketAtd: Boolean? = null
                var adserver_preload_url: String? = null
                var loadAdIgnoreNetState: Boolean? = null
                var ivtSdkEnabled: Boolean? = null
                var ivtSdkInitTime: IVTInitTime? = null
                val ivtSdkAdPosIds = mutableListOf<String>()
                var delayInitIVTSDK: Long? = null
                var adCacheSettings: AdCacheSettings? = null
                // The token marks where this message began. It must be passed to
                // endMessageAndGetUnknownFields below to collect the unknown bytes seen in
                // between.
                val token = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 once the message's bytes are used up, which ends the
                    // loop.
                    if (tag == -1) break
                    when (tag) {
                        1 -> code = ProtoAdapter.INT32.decode(reader)
                        2 -> msg = ProtoAdapter.STRING.decode(reader)
                        3 -> nextTime = ProtoAdapter.INT64.decode(reader)
                        4 -> ext = ProtoAdapter.STRING.decode(reader)
                        5 -> adserver_request_timeout = ProtoAdapter.INT32.decode(reader)
                        6 -> adserver_url = ProtoAdapter.STRING.decode(reader)
                        7 -> marketToken = ProtoAdapter.STRING.decode(reader)
                        8 -> safeScannerInfo = SafeScannerInfo.ADAPTER.decode(reader)
                        // Each tag-9 record decodes to one element and is appended, so the list
                        // keeps wire order.
                        9 -> channelAppInfo.add(ChannelAppInfo.ADAPTER.decode(reader))
                        10 -> posIdInfoList.add(PosIdInfo.ADAPTER.decode(reader))
                        11 -> lastUpdateTime = ProtoAdapter.INT64.decode(reader)
                        12 -> logPrintSwitch = ProtoAdapter.BOOL.decode(reader)
                        13 -> marketShowStyle = ProtoAdapter.INT32.decode(reader)
                        14 -> marketGoback = ProtoAdapter.INT32.decode(reader)
                        15 -> marketAtd = ProtoAdapter.BOOL.decode(reader)
                        16 -> adserver_preload_url = ProtoAdapter.STRING.decode(reader)
                        17 -> loadAdIgnoreNetState = ProtoAdapter.BOOL.decode(reader)
                        18 -> ivtSdkEnabled = ProtoAdapter.BOOL.decode(reader)
                        // IVTInitTime.ADAPTER.decode is called inside a try, and
                        // EnumConstantNotFoundException is caught. When the raw value is not one
                        // the adapter accepts, ivtSdkInitTime stays as it was. The raw value is
                        // recorded under tag 19 as a varint unknown field instead. For example, a
                        // raw 7 the adapter rejects leaves the field null and keeps 7 in
                        // unknownFields, so re-encoding writes it back.
                        19 -> try {
                            ivtSdkInitTime = IVTInitTime.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        // Each tag-20 record adds one string, so duplicate ids are kept as
                        // separate entries.
                        20 -> ivtSdkAdPosIds.add(ProtoAdapter.STRING.decode(reader))
                        21 -> delayInitIVTSDK = ProtoAdapter.INT64.decode(reader)
                        22 -> adCacheSettings = AdCacheSettings.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable accumulators are handed to the constructor, whose immutableCopyOf
                // calls produce the read-only lists. The unknown bytes are collected from the
                // reader only after the loop has finished.
                return StrategyResponse(
                    code = code,
                    msg = msg,
                    nextTime = nextTime,
                    ext = ext,
                    adserver_request_timeout = adserver_request_timeout,
                    adserver_url = adserver_url,
                    marketToken = marketToken,
                    safeScannerInfo = safeScannerInfo,
                    channelAppInfo = channelAppInfo,
                    posIdInfoList = posIdInfoList,
                    lastUpdateTime = lastUpdateTime,
                    logPrintSwitch = logPrintSwitch,
                    marketShowStyle = marketShowStyle,
                    marketGoback = marketGoback,
                    marketAtd = marketAtd,
                    adserver_preload_url = adserver_preload_url,
                    loadAdIgnoreNetState = loadAdIgnoreNetState,
                    ivtSdkEnabled = ivtSdkEnabled,
                    ivtSdkInitTime = ivtSdkInitTime,
                    ivtSdkAdPosIds = ivtSdkAdPosIds,
                    delayInitIVTSDK = delayInitIVTSDK,
                    adCacheSettings = adCacheSettings,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // Builds a copy in which each nested message is replaced by its adapter's redacted
            // form. The two message lists are redacted element by element, and unknownFields are
            // cleared. Scalars, including the string fields, and the ivtSdkAdPosIds list are
            // carried over unchanged.
            override fun redact(value: StrategyResponse): StrategyResponse = value.copy(
                safeScannerInfo = value.safeScannerInfo?.let(SafeScannerInfo.ADAPTER::redact),
                channelAppInfo = value.channelAppInfo.redactElements(ChannelAppInfo.ADAPTER),
                posIdInfoList = value.posIdInfoList.redactElements(PosIdInfo.ADAPTER),
                adCacheSettings = value.adCacheSettings?.let(AdCacheSettings.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Documented proto2 defaults, as are the constants below. decode never applies them: an
         * absent tag stays null. A caller wanting the default writes, for example, marketGoback ?:
         * DEFAULT_MARKETGOBACK, which gives 1.
         */
        public const val DEFAULT_CODE: Int = 0

        /**
         * Used only when a caller applies it explicitly; a reply without tag 14 still decodes with
         * marketGoback null.
         */
        public const val DEFAULT_MARKETGOBACK: Int = 1

        /**
         * Applies to marketAtd only when a caller falls back to it explicitly; decode leaves an
         * absent tag 15 null.
         */
        public const val DEFAULT_MARKETATD: Boolean = true

        /**
         * Applies to loadAdIgnoreNetState only through an explicit caller fallback; decode leaves
         * an absent tag 17 null.
         */
        public const val DEFAULT_LOADADIGNORENETSTATE: Boolean = false

        /**
         * Applies to ivtSdkEnabled only through an explicit caller fallback; decode leaves an
         * absent tag 18 null.
         */
        public const val DEFAULT_IVTSDKENABLED: Boolean = false

        /**
         * Applies to delayInitIVTSDK only through an explicit caller fallback. decode never fills
         * a missing tag 21 with this value; it stays null.
         */
        public const val DEFAULT_DELAYINITIVTSDK: Long = 0L
    }
}
