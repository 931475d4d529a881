/*
 * Stand-in for the cloud-config client (a server-backed SDK that is not available). It keeps only
 * the members the project calls. Configs come from a local JSON data file instead of the config
 * server: the path is the system property "cloudconfig.file", else stubs/localserver/cloudconfig.json.
 * The file maps the simple name of a config's entity class to the list of entries, for example
 * {"OvAdCloudJsonConfigEntity": [{"configKey": "...", "configValue": "..."}]}. A class that the file
 * does not list gets an empty list, so the callers keep their built-in defaults.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

class TangramConfigCtrl private constructor(val productId: String, val env: Env, val buildInfo: ApkBuildInfo?) {

    class Builder {
        private var productId = ""
        private var env = Env.RELEASE
        private var buildInfo: ApkBuildInfo? = null

        fun productId(productId: String) = apply { this.productId = productId }
        fun apiEnv(env: Env) = apply { this.env = env }
        fun areaHost(areaHost: DynamicAreaHost) = this
        fun logLevel(level: LogLevel) = this
        fun setBuildInfo(buildInfo: ApkBuildInfo) = apply { this.buildInfo = buildInfo }
        fun setDefaultConfigs(configs: List<String>) = this
        fun build(context: Context) = TangramConfigCtrl(productId, env, buildInfo)
    }

    /**
     * A service whose methods each return Observable<List<Entity>>; the entity class picks the data.
     */
    fun <T> create(service: Class<T>, configCode: String, version: Int): T {
        val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { self, method, args ->
            when (method.name) {
                "toString" -> "TangramService(${service.simpleName})"
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args?.get(0)
                else -> {
                    val listType = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
                    val entity = (listType as ParameterizedType).actualTypeArguments[0] as Class<*>
                    Observable { entries(entity) }
                }
            }
        }
        return service.cast(proxy)
    }

    fun from(configCode: String) = Query(this)

    class Query(private val ctrl: TangramConfigCtrl) {
        private var where: Map<String, String> = emptyMap()

        fun whereLike(where: Map<String, String>) = apply { this.where = where }

        fun <E> observableList(entity: Class<E>) = Observable {
            ctrl.entries(entity).filter { matches(it) }
        }

        private fun matches(entry: Any?): Boolean {
            val json = Gson().toJsonTree(entry).asJsonObject
            return where.all { (key, value) -> !json.has(key) || json.get(key).asString.equals(value, true) }
        }
    }

    class Observable<T>(private val source: () -> T) {
        fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
            val value = try {
                source()
            } catch (t: Throwable) {
                onError(t)
                return
            }
            onNext(value)
        }
    }

    private fun <E> entries(entity: Class<E>): List<E> {
        val file = File(System.getProperty("cloudconfig.file") ?: "stubs/localserver/cloudconfig.json")
        if (!file.exists()) return emptyList()
        val root: JsonObject = JsonParser.parseString(file.readText()).asJsonObject
        val list = root.get(entity.simpleName) ?: return emptyList()
        return Gson().fromJson(list, TypeToken.getParameterized(List::class.java, entity).type)
    }
}
