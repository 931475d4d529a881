/*
 * Defines an immutable proto2 request message with ten optional singular fields and two repeated
 * lists, plus the ProtoAdapter that sizes, encodes, decodes and redacts it. Decoding reads tags
 * from a ProtoReader into local variables and then builds one instance, keeping any tag it does
 * not recognise as raw unknownFields bytes. Both encoders write those bytes back after the known
 * fields, so a decode followed by an encode keeps them. Nested messages are handled by their own
 * ADAPTER objects, and encodedSize, encode and redact each delegate per field. Once computed, the
 * hash is cached in the inherited hashCode field.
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
 * A null singular field means the field is absent and is skipped when encoding. The two list
 * parameters are plain constructor arguments; the properties declared in the body hold copies made
 * by immutableCopyOf, so the message does not share the caller's list objects.
 */
class StrategyRequest(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", schemaIndex = 0)
    val apiVer: Int? = null,
    @field:WireField(tag = 2, adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AppInfo#ADAPTER", schemaIndex = 1)
    val appInfo: AppInfo? = null,
    @field:WireField(tag = 3, adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.SdkInfo#ADAPTER", schemaIndex = 2)
    val sdkInfo: SdkInfo? = null,
    @field:WireField(tag = 4, adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.LocalInfo#ADAPTER", schemaIndex = 3)
    val localInfo: LocalInfo? = null,
    @field:WireField(tag = 5, adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevInfo#ADAPTER", schemaIndex = 4)
    val devInfo: DevInfo? = null,
    thirdOprEnvList: List<com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo> = emptyList(),
    @field:WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 6)
    val ext: String? = null,
    @field:WireField(tag = 8, adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo#ADAPTER", schemaIndex = 7)
    val appStoreInfo: com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo? = null,
    @field:WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 8)
    val strategyVersion: String? = null,
    @field:WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64", schemaIndex = 9)
    val lastUpdateTime: Long? = null,
    strategyId: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<StrategyRequest, Nothing>(ADAPTER, unknownFields) {
    // Declared in the body so that its initialiser can copy the constructor argument. REPEATED
    // means each element is written as its own tag-6 record, in list order.
    @field:WireField(tag = 6, adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 5)
    val thirdOprEnvList: List<com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo> = immutableCopyOf("thirdOprEnvList", thirdOprEnvList)

    // Each string is written as a separate tag-11 entry. An empty list writes nothing and reads
    // back as an empty list, never null.
    @field:WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED, schemaIndex = 10)
    val strategyId: List<String> = immutableCopyOf("strategyId", strategyId)

    // Always throws AssertionError, so copy is the only way to get a changed instance.
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    // unknownFields is part of equality, so two messages with the same known fields but different
    // unrecognised bytes from decoding are not equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StrategyRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (apiVer != other.apiVer) return false
        if (appInfo != other.appInfo) return false
        if (sdkInfo != other.sdkInfo) return false
        if (localInfo != other.localInfo) return false
        if (devInfo != other.devInfo) return false
        if (thirdOprEnvList != other.thirdOprEnvList) return false
        if (ext != other.ext) return false
        if (appStoreInfo != other.appStoreInfo) return false
        if (strategyVersion != other.strategyVersion) return false
        if (lastUpdateTime != other.lastUpdateTime) return false
        if (strategyId != other.strategyId) return false
        return true
    }

    override fun hashCode(): Int {
        // A cached value of 0 means "not yet computed"; if the real hash happens to be 0 it is
        // recomputed on every call, which is slower but still correct.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the field's hash, with 0 for null. Int overflow
            // just wraps, which is harmless for a hash.
            result = result * 37 + (apiVer?.hashCode() ?: 0)
            result = result * 37 + (appInfo?.hashCode() ?: 0)
            result = result * 37 + (sdkInfo?.hashCode() ?: 0)
            result = result * 37 + (localInfo?.hashCode() ?: 0)
            result = result * 37 + (devInfo?.hashCode() ?: 0)
            result = result * 37 + thirdOprEnvList.hashCode()
            result = result * 37 + (ext?.hashCode() ?: 0)
            result = result * 37 + (appStoreInfo?.hashCode() ?: 0)
            result = result * 37 + (strategyVersion?.hashCode() ?: 0)
            result = result * 37 + (lastUpdateTime?.hashCode() ?: 0)
            result = result * 37 + strategyId.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        // Only set fields are listed: a message with apiVer = 1 and nothing else prints as
        // StrategyRequest{apiVer=1}, and empty lists are left out.
        val result = mutableListOf<String>()
        if (apiVer != null) result += """apiVer=$apiVer"""
        if (appInfo != null) result += """appInfo=$appInfo"""
        if (sdkInfo != null) result += """sdkInfo=$sdkInfo"""
        if (localInfo != null) result += """localInfo=$localInfo"""
        if (devInfo != null) result += """devInfo=$devInfo"""
        if (thirdOprEnvList.isNotEmpty()) result += """thirdOprEnvList=$thirdOprEnvList"""
        // String fields pass through sanitize before being joined into the text, unlike nested
        // messages, which use their own toString.
        if (ext != null) result += """ext=${sanitize(ext)}"""
        if (appStoreInfo != null) result += """appStoreInfo=$appStoreInfo"""
        if (strategyVersion != null) result += """strategyVersion=${sanitize(strategyVersion)}"""
        if (lastUpdateTime != null) result += """lastUpdateTime=$lastUpdateTime"""
        if (strategyId.isNotEmpty()) result += """strategyId=${sanitize(strategyId)}"""
        return result.joinToString(prefix = "StrategyRequest{", separator = ", ", postfix = "}")
    }

    // Arguments that are left out keep this instance's values. The result goes through the
    // constructor again, so the list arguments are copied once more.
    fun copy(
        apiVer: Int? = this.apiVer,
        appInfo: AppInfo? = this.appInfo,
        sdkInfo: SdkInfo? = this.sdkInfo,
        localInfo: LocalInfo? = this.localInfo,
        devInfo: DevInfo? = this.devInfo,
        thirdOprEnvList: List<com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo> = this.thirdOprEnvList,
        ext: String? = this.ext,
        appStoreInfo: com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo? = this.appStoreInfo,
        strategyVersion: String? = this.strategyVersion,
        lastUpdateTime: Long? = this.lastUpdateTime,
        strategyId: List<String> = this.strategyId,
        unknownFields: ByteString = this.unknownFields
    ): StrategyRequest = StrategyRequest(apiVer, appInfo, sdkInfo, localInfo, devInfo, thirdOprEnvList, ext, appStoreInfo, strategyVersion, lastUpdateTime, strategyId, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0L

        // The constructor does not apply this value: when apiVer is absent, both after
        // construction and after decoding, the field stays null.
        const val DEFAULT_APIVER: Int = 1

        // LENGTH_DELIMITED is the wire type used when this message is nested inside another. The
        // arguments also give the type URL, proto2 syntax and the schema file name
        // adstrategy.proto.
        @JvmField
        val ADAPTER: ProtoAdapter<StrategyRequest> = object : ProtoAdapter<StrategyRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            StrategyRequest::class, 
            "type.googleapis.com/StrategyRequest", 
            Syntax.PROTO_2, 
            null, 
            "adstrategy.proto"
        ) {
            override fun encodedSize(value: StrategyRequest): Int {
                // Fields that are null or empty contribute 0 bytes, and unknownFields is counted
                // at its raw length. This total must stay consistent with both encode methods,
                // because writers use it to size the length prefix.
                var size = value.unknownFields.size + ProtoAdapter.INT32.encodedSizeWithTag(1, value.apiVer) + AppInfo.ADAPTER.encodedSizeWithTag(2, value.appInfo) + SdkInfo.ADAPTER.encodedSizeWithTag(3, value.sdkInfo) + LocalInfo.ADAPTER.encodedSizeWithTag(4, value.localInfo) + DevInfo.ADAPTER.encodedSizeWithTag(5, value.devInfo) + PkgInfo.ADAPTER.asRepeated().encodedSizeWithTag(6, value.thirdOprEnvList) + ProtoAdapter.STRING.encodedSizeWithTag(7, value.ext) + AppStoreInfo.ADAPTER.encodedSizeWithTag(8, value.appStoreInfo) + ProtoAdapter.STRING.encodedSizeWithTag(9, value.strategyVersion) + ProtoAdapter.INT64.encodedSizeWithTag(10, value.lastUpdateTime) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(11, value.strategyId)
                return size
            }

            // Writes the fields in ascending tag order, then appends unknownFields unchanged.
            override fun encode(writer: ProtoWriter, value: StrategyRequest) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.apiVer)
                AppInfo.ADAPTER.encodeWithTag(writer, 2, value.appInfo)
                SdkInfo.ADAPTER.encodeWithTag(writer, 3, value.sdkInfo)
                LocalInfo.ADAPTER.encodeWithTag(writer, 4, value.localInfo)
                DevInfo.ADAPTER.encodeWithTag(writer, 5, value.devInfo)
                PkgInfo.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.thirdOprEnvList)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.ext)
                AppStoreInfo.ADAPTER.encodeWithTag(writer, 8, value.appStoreInfo)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.strategyVersion)
                ProtoAdapter.INT64.encodeWithTag(writer, 10, value.lastUpdateTime)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.strategyId)
                writer.writeBytes(value.unknownFields)
            }

            // ReverseProtoWriter builds the output from the end backwards, so calling the fields
            // in the opposite order produces the same byte layout as the forward encoder: tag 1
            // first and unknownFields last. Any new field must be added to both encoders in
            // mirrored positions.
            override fun encode(writer: ReverseProtoWriter, value: StrategyRequest) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.strategyId)
                ProtoAdapter.INT64.encodeWithTag(writer, 10, value.lastUpdateTime)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.strategyVersion)
                AppStoreInfo.ADAPTER.encodeWithTag(writer, 8, value.appStoreInfo)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.ext)
                PkgInfo.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.thirdOprEnvList)
                DevInfo.ADAPTER.encodeWithTag(writer, 5, value.devInfo)
                LocalInfo.ADAPTER.encodeWithTag(writer, 4, value.localInfo)
                SdkInfo.ADAPTER.encodeWithTag(writer, 3, value.sdkInfo)
                AppInfo.ADAPTER.encodeWithTag(writer, 2, value.appInfo)
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.apiVer)
            }

            override fun decode(reader: ProtoReader): StrategyRequest {
                // Every field starts as null or as an empty list, so a tag that never appears in
                // the input stays absent in the result.
                var apiVer: Int? = null
                var appInfo: AppInfo? = null
                var sdkInfo: SdkInfo? = null
                var localInfo: LocalInfo? = null
                var devInfo: DevInfo? = null
                val thirdOprEnvList = mutableListOf<com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo>()
                var ext: String? = null
                var appStoreInfo: AppStoreInfo? = null
                var strategyVersion: String? = null
                var lastUpdateTime: Long? = null
                val strategyId = mutableListOf<String>()
                // The token from beginMessage must be handed to endMessageAndGetUnknownFields
                // below to close this message's bounds and collect its unknown bytes.
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        // If a singular tag appears more than once, each later value overwrites
                        // the earlier one, so the last occurrence wins; for nested messages this
                        // replaces the earlier value rather than merging with it.
                        1 -> apiVer = ProtoAdapter.INT32.decode(reader)
                        2 -> appInfo = AppInfo.ADAPTER.decode(reader)
                        3 -> sdkInfo = SdkInfo.ADAPTER.decode(reader)
                        4 -> localInfo = LocalInfo.ADAPTER.decode(reader)
                        5 -> devInfo = DevInfo.ADAPTER.decode(reader)
                        // Repeated tags append in the order read, so input with tag 6 for A, then
                        // tag 6 for B, gives [A, B].
                        6 -> thirdOprEnvList.add(PkgInfo.ADAPTER.decode(reader))
                        7 -> ext = ProtoAdapter.STRING.decode(reader)
                        8 -> appStoreInfo = AppStoreInfo.ADAPTER.decode(reader)
                        9 -> strategyVersion = ProtoAdapter.STRING.decode(reader)
                        10 -> lastUpdateTime = ProtoAdapter.INT64.decode(reader)
                        11 -> strategyId.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable lists are passed to the constructor, which copies them, so the
                // returned message does not hold these local lists.
                return StrategyRequest(apiVer, appInfo, sdkInfo, localInfo, devInfo, thirdOprEnvList, ext, appStoreInfo, strategyVersion, lastUpdateTime, strategyId, reader.endMessageAndGetUnknownFields(token))
            }

            // Nested messages and PkgInfo elements are redacted by their own adapters, and
            // unknownFields is cleared. The scalar and string fields are kept as they are.
            override fun redact(value: StrategyRequest): StrategyRequest = value.copy(
                appInfo = value.appInfo?.let(AppInfo.ADAPTER::redact), 
                sdkInfo = value.sdkInfo?.let(SdkInfo.ADAPTER::redact), 
                localInfo = value.localInfo?.let(LocalInfo.ADAPTER::redact), 
                devInfo = value.devInfo?.let(DevInfo.ADAPTER::redact), 
                thirdOprEnvList = value.thirdOprEnvList.redactElements(PkgInfo.ADAPTER), 
                appStoreInfo = value.appStoreInfo?.let(AppStoreInfo.ADAPTER::redact), 
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
