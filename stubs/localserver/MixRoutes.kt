/*
 * Stand-in for the own-ad ("mix") servers, on the local server: the ad request (AD_PATH, a gateway
 * Request) is answered with a gateway Response holding the ads that the data file lists under
 * "ads" for each requested placement id; the ad-validity request (VALID_PATH) lists, per position,
 * the asked ad ids that the data file still serves (an ad marked "withdrawn" is served by the ad
 * request but no longer listed); the tracking and click URLs (TRACK_PATH, CLICK_PATH) and the landing page (LANDING_PATH) answer 200,
 * and the server keeps what they were sent (received()); the placeholder files in res/ beside the
 * data file are served under RES_PATH. URLs in the data file that start with "/" are this server's.
 * An ad with a "videoUrl" is a VAST video ad: its admData is a VAST document naming that media file,
 * its "duration" in seconds, and impression, start and complete tracking on TRACK_PATH. An ad may
 * also give its "storeType", "h5Engine" and "onelinkUrl", and "needRetry" and "validMinutes" for
 * each of its tracking links (else 0, "" and false).
 */
package localserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.ad.show.gateway.overseas.Ad
import com.heytap.ad.show.gateway.overseas.AdFormat
import com.heytap.ad.show.gateway.overseas.AdPosData
import com.heytap.ad.show.gateway.overseas.AdmData
import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.Data
import com.heytap.ad.show.gateway.overseas.MatData
import com.heytap.ad.show.gateway.overseas.Spec
import com.heytap.ad.show.gateway.overseas.TrackData
import com.heytap.ad.show.protocol.entity.AdValidityInfo
import com.heytap.ad.show.protocol.entity.AdValidityList
import com.heytap.ad.show.protocol.entity.AdValidityRequest
import com.heytap.ad.show.protocol.entity.AdValidityResponse
import java.io.File
import com.heytap.ad.show.gateway.overseas.Request as AdRequest
import com.heytap.ad.show.gateway.overseas.Response as AdResponse

internal object MixRoutes {
    const val VALID_PATH = "/valid"
    const val TRACK_PATH = "/track"
    const val CLICK_PATH = "/click"
    const val RES_PATH = "/res/"
    const val LANDING_PATH = "/landing"

    private const val TRACK_EXPOSE = 1
    private const val TRACK_CLICK = 2
    private const val TRACK_EXPOSE_END = 5

    fun register(server: LocalServer, dataFile: File) {
        val data = { JsonParser.parseString(dataFile.readText()).asJsonObject }
        server.route(LocalServer.AD_PATH) { request ->
            val body = AdRequest.ADAPTER.decode(request.body).data_
            val ads = data().getAsJsonObject("ads")
            val posMap = body?.placementIds.orEmpty().filter { ads.has(it) }
                .associateWith { posData(server, ads.getAsJsonObject(it)) }
            val response = AdResponse(ret = 0, msg = "success", data_ = Data(id = body?.reqId ?: "", posMap = posMap))
            LocalServer.Response(body = AdResponse.ADAPTER.encode(response), gzip = true)
        }
        server.route(VALID_PATH) { request ->
            val query = AdValidityRequest.ADAPTER.decode(request.body)
            val served = data().getAsJsonObject("ads").entrySet()
                .flatMap { it.value.asJsonObject.getAsJsonArray("ads").map { ad -> ad.asJsonObject } }
                .filter { !(it.get("withdrawn")?.asBoolean ?: false) }
                .associate { it.get("id").asString.toLong() to expireTime(it) }
            val answer = query.posAdMap.mapValues { (_, ids) ->
                AdValidityList(ids.adIds.filter { it in served }.map { AdValidityInfo(it, served.getValue(it)) })
            }
            LocalServer.Response(body = AdValidityResponse.ADAPTER.encode(AdValidityResponse(0, "success", answer)), gzip = true)
        }
        server.route(TRACK_PATH) { LocalServer.Response() }
        server.route(CLICK_PATH) { LocalServer.Response() }
        server.route(LANDING_PATH) { LocalServer.Response(body = "<html><body>Bubble Pop Deluxe</body></html>".toByteArray()) }
        File(dataFile.parentFile, "res").listFiles()?.forEach { file ->
            server.route(RES_PATH + file.name) { LocalServer.Response(body = file.readBytes()) }
        }
    }

    /** The ad server's part of the strategy: where to ask about ad validity, and how often. */
    fun adCacheSettings(server: LocalServer, data: JsonObject) =
        com.ixtavio.overseas.ad.biz.strategy.proto.AdCacheSettings(
            enableAdCacheClear = true,
            adValidQueryUrl = server.url(VALID_PATH),
            adValidQueryInterval = data.get("adValidQueryInterval")?.asInt ?: 30,
            adValidQueryFrequency = data.get("adValidQueryFrequency")?.asInt ?: 3
        )

    private fun posData(server: LocalServer, placement: JsonObject) = AdPosData(
        templateId = placement.get("templateId")?.asString ?: "",
        posType = placement.get("posType")?.asInt ?: 0,
        ads = placement.getAsJsonArray("ads").map { ad(server, it.asJsonObject) }
    )

    private fun expireTime(ad: JsonObject) =
        System.currentTimeMillis() + (ad.get("expireMinutes")?.asLong ?: 60L) * 60_000L

    private fun ad(server: LocalServer, ad: JsonObject): Ad {
        val id = ad.get("id").asString
        fun str(key: String) = ad.get(key)?.asString ?: ""
        fun url(key: String) = str(key).let { if (it.startsWith("/")) server.url(it) else it }
        fun track(event: Int, path: String) = TrackData(event, listOf(server.url("$path?ev=$event&ad=$id")),
            ad.get("needRetry")?.asBoolean ?: false, ad.get("validMinutes")?.asInt ?: 0)
        return Ad(
            id = id,
            traceId = "trace-$id",
            title = str("title"),
            subTitle = str("subTitle"),
            adDesc = str("adDesc"),
            advertiser = str("advertiser"),
            picUrl = url("picUrl"),
            targetUrl = url("targetUrl"),
            dplUrl = str("dplUrl"),
            edlUrl = str("edlUrl"),
            pkg = str("pkg"),
            storeType = ad.get("storeType")?.asInt ?: 0,
            h5Engine = ad.get("h5Engine")?.asInt ?: 0,
            onelinkUrl = url("onelinkUrl"),
            mats = if (str("picUrl").isEmpty()) emptyList() else listOf(
                MatData(url("picUrl"), "", 0L, 0, Spec.fromValue(ad.get("spec")?.asInt ?: 0) ?: Spec.SPEC_UNKNOWN)
            ),
            tracks = listOf(track(TRACK_EXPOSE, TRACK_PATH), track(TRACK_CLICK, CLICK_PATH), track(TRACK_EXPOSE_END, TRACK_PATH)),
            adFormat = AdFormat.FORMAT_NORMAL,
            typeCode = str("typeCode"),
            posType = ad.get("posType")?.asInt ?: 0,
            posStyle = ad.get("posStyle")?.asInt ?: 0,
            expireTime = expireTime(ad),
            admSource = ad.get("admSource")?.asInt ?: 0,
            countDown = ad.get("countDown")?.asInt ?: 0,
            btnText = str("btnText"),
            admData = if (str("videoUrl").isEmpty()) null else AdmData(vast(server, id, url("videoUrl"), ad.get("duration")?.asInt ?: 1), AdmType.ADM_VAST_VIDEO)
        )
    }

    private fun vast(server: LocalServer, id: String, videoUrl: String, seconds: Int): String {
        fun track(event: String) = server.url("$TRACK_PATH?ev=$event&amp;ad=$id")
        return """<VAST version="3.0"><Ad id="$id"><InLine><AdSystem>local</AdSystem><AdTitle>$id</AdTitle>
            |<Impression>${track("impression")}</Impression><Creatives><Creative><Linear>
            |<Duration>00:00:${"%02d".format(seconds)}</Duration><TrackingEvents>
            |<Tracking event="start">${track("start")}</Tracking><Tracking event="complete">${track("complete")}</Tracking>
            |</TrackingEvents><MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="320" height="180">$videoUrl</MediaFile>
            |</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>""".trimMargin()
    }
}
