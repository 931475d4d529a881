/*
 * Stand-in for the ad servers: one small HTTP server on 127.0.0.1 (a free port) that tests and the
 * example start. It answers the strategy request (POST STRATEGY_PATH, a StrategyRequest, gzipped
 * when Content-Encoding says so) with a StrategyResponse built with the project's Wire classes from
 * a data file (system property "localserver.data", else stubs/localserver/ads.json): the channels'
 * app ids, the placements (posIds) with their channel placement ids and the page that auto-displays
 * a placement's ad (an activity class name, and the delay in ms after it resumes), the refresh time, and the ad
 * server URL, which is this server. Other routes are added with route(); every request received is
 * kept in received().
 */
package localserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayPage
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyRequest
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class LocalServer(
    private val dataFile: File = File(System.getProperty("localserver.data", "stubs/localserver/ads.json"))
) : Closeable {

    /** One request as received: the body is already un-gzipped. */
    class Request(val method: String, val path: String, val query: String?, val headers: Map<String, List<String>>, val body: ByteArray)

    class Response(val code: Int = 200, val body: ByteArray = ByteArray(0), val gzip: Boolean = false)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = ConcurrentHashMap<String, (Request) -> Response>()
    private val received = CopyOnWriteArrayList<Request>()

    init {
        route(STRATEGY_PATH) { request ->
            StrategyRequest.ADAPTER.decode(request.body)
            Response(body = StrategyResponse.ADAPTER.encode(strategyResponse()), gzip = true)
        }
        MixRoutes.register(this, dataFile)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start(): LocalServer = apply { server.start() }

    override fun close() = server.stop(0)

    fun url(path: String = ""): String = "http://127.0.0.1:${server.address.port}$path"

    /** Answers requests to [path] (the query string aside) with [handler]; replaces an earlier one. */
    fun route(path: String, handler: (Request) -> Response) {
        routes[path] = handler
    }

    fun received(path: String? = null): List<Request> = received.filter { path == null || it.path == path }

    /** The strategy answer of the data file: code 0, every placement and channel it lists. */
    fun strategyResponse(): StrategyResponse {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        val now = System.currentTimeMillis()
        return StrategyResponse(
            code = 0,
            msg = "success",
            nextTime = now + data.get("refreshMinutes").asLong * 60_000L,
            adserver_request_timeout = data.get("adServerTimeout").asInt,
            adserver_url = url(AD_PATH),
            adserver_preload_url = url(AD_PATH),
            channelAppInfo = data.getAsJsonArray("channels").map { it.asJsonObject }.map {
                ChannelAppInfo(Channel.fromValue(it.get("channel").asInt), it.get("appId").asString)
            },
            posIdInfoList = data.getAsJsonArray("placements").map { posIdInfo(it.asJsonObject) },
            lastUpdateTime = now,
            ivtSdkEnabled = false,
            adCacheSettings = MixRoutes.adCacheSettings(this, data)
        )
    }

    private fun posIdInfo(placement: JsonObject) = PosIdInfo(
        posId = placement.get("posId").asString,
        strategyId = placement.get("strategyId").asString,
        requestTimeout = placement.get("requestTimeout").asInt,
        channelPlacement = placement.getAsJsonArray("channels").map { it.asJsonObject }.map {
            ChannelPlacement(
                posType = ChannelPlacement.PosType.fromValue(it.get("posType").asInt),
                posStyle = ChannelPlacement.PosStyle.fromValue(it.get("posStyle").asInt),
                placementId = it.get("placementId").asString,
                channel = Channel.fromValue(it.get("channel").asInt)
            )
        },
        valid = true,
        autoDisplayPage = placement.getAsJsonObject("autoDisplayPage")?.let {
            AutoDisplayPage(pageName = it.get("pageName").asString, displayDelayDuration = it.get("displayDelay")?.asLong)
        },
        mediaPreRequest = 1
    )

    private fun answer(exchange: HttpExchange) {
        var body = exchange.requestBody.readBytes()
        if (exchange.requestHeaders.getFirst("Content-Encoding").equals("gzip", true)) {
            body = GZIPInputStream(body.inputStream()).readBytes()
        }
        val request = Request(exchange.requestMethod, exchange.requestURI.path, exchange.requestURI.query,
            exchange.requestHeaders.toMap(), body)
        received += request
        val handler = routes[request.path]
        val response = try {
            handler?.invoke(request) ?: Response(404)
        } catch (e: Exception) {
            Response(400, (e.message ?: e.toString()).toByteArray())
        }
        var out = response.body
        if (response.gzip && exchange.requestHeaders.getFirst("Accept-Encoding").orEmpty().contains("gzip", true)) {
            out = ByteArrayOutputStream().also { bytes -> GZIPOutputStream(bytes).use { it.write(out) } }.toByteArray()
            exchange.responseHeaders.add("Content-Encoding", "gzip")
        }
        exchange.sendResponseHeaders(response.code, if (out.isEmpty()) -1 else out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    companion object {
        const val STRATEGY_PATH = "/strategy"
        const val AD_PATH = "/ad"

        /** Starts a server and points the strategy at it (see StrategyDevHost). */
        @JvmStatic
        fun startForStrategy(): LocalServer = LocalServer().start().also {
            System.setProperty("strategy.url.test", it.url(STRATEGY_PATH))
        }
    }
}
