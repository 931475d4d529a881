/*
 * Reports which third-party ad SDKs and mediation adapters are linked into the app, and at what
 * versions, by probing classes through reflection. Each single-SDK getter passes an ordered list
 * of lookups to getByCandidates, which returns the first non-blank answer or the not-integrated
 * marker. The mediation getters give a list of candidate class names to
 * getAdapterVersionFromCandidates, which walks several lookup strategies. getAllThirdPartySdkInfo
 * calls every getter in a fixed order and joins the results into one multi-line report. Any
 * missing class, field or method ends up as a null or the marker, never as a thrown exception.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import com.cdo.oaps.api.Oaps

/**
 * @Description 提供获取各个SDK集成版本的
 */
object SdkVersionUtil {

    /**
     * 安全获取第一个可用的候选值；全部失败时返回“未集成”。
     */
    private fun getByCandidates(vararg providers: () -> String?): String {
        // Providers run in argument order and the first non-blank result wins; because forEach and
        // let are inline, the return inside exits getByCandidates itself. runCatching catches any
        // Throwable a provider throws, so that provider is skipped and the next one runs.
        providers.forEach { provider ->
            runCatching { provider() }
                .getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?.let { return it }
        }
        // Reached only when every provider threw, returned null or returned a blank string; with
        // no providers at all it is returned at once.
        return "未集成"
    }

    /**
     * 通过反射读取静态字段的字符串值；任何异常返回 null。
     */
    private fun tryGetStaticField(className: String, fieldName: String): String? {
        return runCatching {
            // getDeclaredField finds only fields declared on this exact class, not inherited ones,
            // and get(null) succeeds only for a static field.
            val field = Class.forName(className).getDeclaredField(fieldName)
            // Making the field accessible lets non-public constants be read; if it throws, the
            // whole lookup becomes null.
            field.isAccessible = true
            "${field.get(null)}"
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    /**
     * 通过反射调用静态方法并返回字符串结果；任何异常返回 null。
     */
    private fun tryInvokeStaticMethod(className: String, methodName: String): String? {
        return runCatching {
            // The lookup takes no parameter types, so only a zero-argument method matches.
            // invoke(null) works only on a static method, so an instance method throws and yields
            // null here.
            val method = Class.forName(className).getDeclaredMethod(methodName)
            method.isAccessible = true
            "${method.invoke(null)}"
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    /**
     * 获取 AdMob Mediation 下各 Adapter 的版本信息。
     */
    fun getAdMobMediationInfo(): String {
        // Each entry pairs a display label with class names tried in order; with none of them
        // present the line reads "- <label>: 未集成".
        val adapterCandidates = listOf(
            "AppLovin" to listOf(
                "com.applovin.mediation.BuildConfig",
                "com.google.ads.mediation.applovin.AppLovinMediationAdapter"
            ),
            "Vungle" to listOf(
                "com.google.ads.mediation.vungle.BuildConfig",
                "com.google.ads.mediation.vungle.VungleMediationAdapter"
            ),
            "Facebook" to listOf(
                "com.google.ads.mediation.facebook.BuildConfig",
                "com.google.ads.mediation.facebook.FacebookAdapter"
            ),
            "MyTarget" to listOf(
                "com.google.ads.mediation.mytarget.BuildConfig",
                "com.google.ads.mediation.mytarget.MyTargetMediationAdapter"
            ),
            "Pangle" to listOf(
                "com.google.ads.mediation.pangle.BuildConfig",
                "com.google.ads.mediation.pangle.PangleMediationAdapter",
                "com.google.ads.mediation.bytedance.ByteDanceMediationAdapter"
            ),
            "Moloco" to listOf(
                "com.google.ads.mediation.moloco.BuildConfig",
                "com.google.ads.mediation.moloco.MolocoMediationAdapter"
            )
        )
        // Lines are joined with "\n" and no trailing newline, so the caller adds the final line
        // break.
        return adapterCandidates.joinToString(separator = "\n") { (name, candidates) ->
            "- $name: ${getAdapterVersionFromCandidates(candidates)}"
        }
    }

    /**
     * 获取AdMob版本
     */
    fun getAdMobVersion(context: Context): String {
        return getByCandidates(
            { tryInvokeStaticMethod("com.google.android.gms.ads.MobileAds", "getVersion") }
        )
    }

    /**
     * 从候选类名中尽力解析出 Adapter 版本信息。
     * - 优先查找常量字段：VERSION_NAME、VERSION。
     * - 其次查找静态方法 getAdapterVersion() 与常量字段 ADAPTER_VERSION。
     * - 再通过无参构造的实例调用 getAdapterVersion()。
     * - 均无则返回“未集成”。
     */
    fun getAdapterVersionFromCandidates(candidates: List<String>): String {
        // 先查静态字段
        for (cls in candidates) {
            // The return is non-local and ends the whole method with the first field found.
            runCatching {
                tryGetStaticField(cls, "VERSION_NAME")?.let { return it }
                tryGetStaticField(cls, "VERSION")?.let { return it }
            }
        }
        // 再查静态方法（部分 Adapter 提供静态 getter）
        for (cls in candidates) {
            // This pass starts only after every candidate failed the field pass. With candidates A
            // and B, a VERSION field on B beats a getAdapterVersion method on A.
            runCatching {
                tryInvokeStaticMethod(cls, "getAdapterVersion")?.let { return it }
                tryGetStaticField(cls, "ADAPTER_VERSION")?.let { return it }
            }
        }
        // 最后尝试通过无参构造实例调用 getAdapterVersion()
        for (cls in candidates) {
            // Instantiating a class runs its no-argument constructor; a missing constructor, or
            // one that throws, sends this candidate to null and the loop goes on.
            runCatching {
                val kClass = Class.forName(cls)
                val ctor = kClass.getDeclaredConstructor()
                ctor.isAccessible = true
                val instance = ctor.newInstance()
                val m = kClass.getDeclaredMethod("getAdapterVersion")
                m.isAccessible = true
                // Unlike the static-method pass, which turns any value into a string, a non-String
                // result here becomes null and is skipped.
                val v = m.invoke(instance) as? String
                v?.takeIf { it.isNotBlank() }
            }.getOrNull()?.let { return it }
        }
        return "未集成"
    }

    /**
     * 获取所有第三方SDK的版本信息，并以字符串形式返回。
     *
     * @param context 上下文对象，可能用于获取某些SDK的版本信息。
     * @return 所有第三方SDK的版本信息字符串。
     */
    fun getAllThirdPartySdkInfo(context: Context): String {
        // 构建包含所有第三方SDK版本信息的字符串
        var info = "Facebook: ${getFacebookSDKVersion()}\n"
        // Every line ends in "\n", so each SDK takes one "Label: version" line.
        info += "Vungle: ${getVungleVersion()}\n"
        info += "Pangle: ${getPangleVersion()}\n"
        info += "MyTarget: ${getMyTargetVersion()}\n"
        info += "AppLovin: ${getAppLovinVersion()}\n"
        info += "AdMob: ${getAdMobVersion(context)}\n"
        info += "Yandex: ${getYandexVersion()}\n"
        info += "OBus: ${getOBusVersion()}\n"
        info += "OAPS: ${getOAPSVersion()}\n"
        info += "CloudConfig: ${getCloudConfigVersion()}\n"
        info += "TapHttp: ${getTapHttpVersion()}\n"
        
        // 添加中介SDK信息
        info += "\nAdMob Mediation:\n${getAdMobMediationInfo()}\n"
        // The previous section already ends in "\n", so the leading "\n" leaves a blank line
        // before each mediation heading.
        info += "\nMAX Mediation:\n${getMaxMediationInfo()}\n"
        info += "\nPangle Mediation:\n${getPangleMediationInfo()}\n"

        // 返回最终的版本信息字符串
        return info
    }

    /**
     * 获取AppLovin的sdk版本
     */
    fun getAppLovinVersion(): String {
        return getByCandidates(
            { tryGetStaticField("com.applovin.sdk.AppLovinSdk", "VERSION") }
        )
    }

    /**
     * The field value is turned into a string, so a numeric code comes back as its digits.
     */
    fun getCloudConfigVersion(): String {
        return getByCandidates(
            { tryGetStaticField("com.heytap.nearx.tangramconfig.BuildConfig", "SDK_VERSION_CODE") }
        )
    }

    /**
     * 获取Facebook的SDK版本
     */
    fun getFacebookSDKVersion(): String {
        // The runtime getter is tried before the two static fields, so it wins when several are
        // present.
        return getByCandidates(
            { tryInvokeStaticMethod("com.facebook.ads.AudienceNetworkAds", "getSdkVersion") },
            { tryGetStaticField("com.facebook.ads.BuildConfig", "VERSION_NAME") },
            { tryGetStaticField("com.facebook.ads.internal.settings.Version", "SDK_VERSION") }
        )
    }

    /**
     * 获取 MAX Mediation 下各 Adapter 的版本信息。
     */
    fun getMaxMediationInfo(): String {
        // The Pangle entry lists two package spellings; each strategy pass checks all four classes
        // before the next pass starts.
        val adapterCandidates = listOf(
            "Google" to listOf(
                "com.applovin.mediation.adapters.google.BuildConfig",
                "com.applovin.mediation.adapters.google.GoogleMediationAdapter"
            ),
            "Facebook" to listOf(
                "com.applovin.mediation.adapters.facebook.BuildConfig",
                "com.applovin.mediation.adapters.facebook.FacebookMediationAdapter"
            ),
            "Vungle" to listOf(
                "com.applovin.mediation.adapters.vungle.BuildConfig",
                "com.applovin.mediation.adapters.vungle.VungleMediationAdapter"
            ),
            "Pangle" to listOf(
                "com.applovin.mediation.adapters.bytedance.BuildConfig",
                "com.applovin.mediation.adapters.bytedance.ByteDanceMediationAdapter",
                "com.applovin.mediation.adapters.pangle.BuildConfig",
                "com.applovin.mediation.adapters.pangle.PangleMediationAdapter"
            ),
            "MyTarget" to listOf(
                "com.applovin.mediation.adapters.mytarget.BuildConfig",
                "com.applovin.mediation.adapters.mytarget.MyTargetMediationAdapter"
            ),
            "Yandex" to listOf(
                "com.applovin.mediation.adapters.yandex.BuildConfig",
                "com.applovin.mediation.adapters.yandex.YandexMediationAdapter"
            )
        )
        return adapterCandidates.joinToString(separator = "\n") { (name, candidates) ->
            "- $name: ${getAdapterVersionFromCandidates(candidates)}"
        }
    }

    /**
     * 获取MyTarget的sdk版本
     */
    fun getMyTargetVersion(): String {
        // The second field is tried only when the first class or field is missing or blank.
        return getByCandidates(
            { tryGetStaticField("com.my.target.common.MyTargetVersion", "VERSION") },
            { tryGetStaticField("com.my.target.BuildConfig", "VERSION_NAME") }
        )
    }


    /**
     * Unlike the other getters this calls a compiled-in API directly, with no reflection;
     * getByCandidates still catches anything it throws.
     */
    fun getOAPSVersion(): String {
        return getByCandidates(
            { Oaps.getVersion() }
        )
    }

    fun getOBusVersion(): String {
        return getByCandidates(
            { tryGetStaticField("com.oplus.nearx.track.BuildConfig", "VERSION_NAME") }
        )
    }

    /**
     * 获取 Pangle Mediation 下 Adapter 的版本信息（示例：AdMob/AppLovin）。
     */
    fun getPangleMediationInfo(): String {
        // Adapter classes come before BuildConfig here, but the field pass still checks every
        // candidate before any method lookup.
        val adapterCandidates = listOf(
            "AdMob" to listOf(
                "com.bytedance.sdk.openadsdk.mediation.adapter.admob.AdMobMediationAdapter",
                "com.bytedance.sdk.openadsdk.mediation.adapter.admob.BuildConfig",
                "com.bytedance.sdk.openadsdk.mediation.gmad.GMAdMediationAdapter"
            ),
            "AppLovin" to listOf(
                "com.bytedance.sdk.openadsdk.mediation.adapter.applovin.AppLovinMediationAdapter",
                "com.bytedance.sdk.openadsdk.mediation.adapter.applovin.BuildConfig"
            )
        )
        return adapterCandidates.joinToString(separator = "\n") { (name, candidates) ->
            "- $name: ${getAdapterVersionFromCandidates(candidates)}"
        }
    }

    /**
     * 获取Pangle的sdk版本
     */
    fun getPangleVersion(): String {
        return getByCandidates(
            { tryGetStaticField("com.bytedance.sdk.openadsdk.BuildConfig", "VERSION_NAME") }
        )
    }

    fun getTapHttpVersion(): String {
        return getByCandidates(
            { tryGetStaticField("com.heytap.okhttp.extension.BuildConfig", "OKHTTP_VERSION") }
        )
    }

    /**
     * 获取Vungle的sdk版本
     */
    fun getVungleVersion(): String {
        // Five lookups span two package layouts; the first non-blank one decides the result.
        return getByCandidates(
            { tryGetStaticField("com.vungle.ads.BuildConfig", "VERSION_NAME") },
            { tryInvokeStaticMethod("com.vungle.ads.VungleAds", "getSdkVersion") },
            { tryInvokeStaticMethod("com.vungle.warren.Vungle", "getSdkVersion") },
            { tryGetStaticField("com.vungle.warren.Vungle", "VERSION") },
            { tryGetStaticField("com.vungle.warren.BuildConfig", "VERSION_NAME") }
        )
    }

    /**
     * 获取Yandex SDK的版本。
     *
     * @return Yandex SDK的版本号，如果获取失败则返回“未集成”。
     */
    fun getYandexVersion(): String {
        // The last lookup runs only when the three before it all yield nothing.
        return getByCandidates(
            { tryInvokeStaticMethod("com.yandex.mobile.ads.common.MobileAds", "getLibraryVersion") },
            { tryGetStaticField("com.yandex.mobile.ads.BuildConfig", "VERSION_NAME") },
            { tryGetStaticField("com.yandex.mobile.ads.BuildConfig", "VERSION") },
            { tryInvokeStaticMethod("com.yandex.mobile.ads.impl.gg1", "c") }
        )
    }
}
