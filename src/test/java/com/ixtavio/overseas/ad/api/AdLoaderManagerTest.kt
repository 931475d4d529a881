/*
 * Runs the SDK's init through AdLoaderManager against a LocalServer started once for the class. It
 * then loads interstitials to see how the SDK answers before init, for known and unknown posIds,
 * after a preload, and across exit and re-init. Loader and init listeners are called on the main
 * thread, so every wait drives the main looper through BubblePopHost.runUntil instead of blocking
 * on it. The init flag reset in the first test is static, which is why reflection is needed.
 */
package com.ixtavio.overseas.ad.api

import com.heytap.ad.show.gateway.overseas.Request
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.oplus.nearx.track.TrackApi
import com.pelmevex.bubblepop.BubblePopHost
import localserver.LocalServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * SDK init through AdLoaderManager against the local strategy server, and what a loader answers
 * before and after it.
 */
@RunWith(RobolectricTestRunner::class)
class AdLoaderManagerTest {

    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalServer.startForStrategy()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }
    }

    /**
     * A getter, so each use fetches the current Robolectric application instead of one captured
     * when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done]; listeners are called on the main thread. */
    private fun await(done: () -> Boolean) {
        // A false result from runUntil is taken as a timeout and fails the test with "timed out".
        assertTrue("timed out", BubblePopHost.runUntil { done() })
    }

    private fun await(latch: CountDownLatch) = await { latch.count == 0L }

    /**
     * Returns (error, ad). Either listener callback sets its own reference and counts the latch
     * down once. If the wait fails, the assertion throws before anything is returned.
     */
    private fun loadInterstitial(posId: String): Pair<IErrorResult?, IInterstitialAd?> {
        val latch = CountDownLatch(1)
        val error = AtomicReference<IErrorResult?>()
        val ad = AtomicReference<IInterstitialAd?>()
        InterstitialAdLoader(app, posId, object : IInterstitialAdListener {
            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
                ad.set(interstitialAd)
                latch.countDown()
            }

            override fun onError(result: IErrorResult) {
                error.set(result)
                latch.countDown()
            }
        }).loadAd(ReqNativeAdParams.Builder().build())
        await(latch)
        return Pair(error.get(), ad.get())
    }

    /** Answers the init callbacks heard, in order (the channels' own callbacks left out). */
    private fun init(appId: String = "bubblepop-local"): List<String> {
        val done = CountDownLatch(1)
        // Only the strategy, mix and final callbacks are recorded. onInitComplete also releases
        // the latch, so nothing after it is waited for.
        val heard = CopyOnWriteArrayList<String>()
        AdLoaderManager.getInstance().init(
            InitParams.Builder(app).setAppId(appId).setRegion("IN").setBrand(AdLoaderManager.BRAND_OF_O).build(),
            object : IInitCallback {
                override fun onStrategyInitComplete() {
                    heard.add("strategy")
                }
                override fun onChannelInitComplete(channel: Int, channelAppInfoData: ChannelAppInfoData) {}
                override fun onMixAdInitComplete() {
                    heard.add("mix")
                }
                override fun onInitComplete() {
                    heard.add("init")
                    done.countDown()
                }
            })
        await(done)
        return heard
    }

    @Test
    fun loadsAreRefusedUntilInitThenServedFromTheStrategy() {
        // Earlier tests of this run may have started the SDK already; a process starts without it.
        AdInitCallbacks::class.java.getDeclaredField("hasStartInit").apply { isAccessible = true }.setBoolean(null, false)

        val (beforeInit, _) = loadInterstitial("900001")
        assertEquals(ResponseErr.Res.ResultCode.VERIFY_ERROR.value, beforeInit!!.errCode)
        assertTrue(beforeInit.errMsg, beforeInit.errMsg.contains(ResponseErr.Res.ResInnerErrors.Verify.SDK_NOT_INIT.name))

        // The caller hears the own-ad SDK's init before the end of init, which drops the callbacks.
        assertEquals(listOf("strategy", "mix", "init"), init())

        // The local strategy serves 900001 but not the made-up posId. Because init has happened,
        // loading the unknown posId fails with STRATEGY_ERROR instead of VERIFY_ERROR.
        assertTrue(AdLoaderManager.getInstance().hasAdStrategy(app, "900001"))
        assertFalse(AdLoaderManager.getInstance().hasAdStrategy(app, "no-such-pos"))

        val (unknownPos, _) = loadInterstitial("no-such-pos")
        assertEquals(ResponseErr.Res.ResultCode.STRATEGY_ERROR.value, unknownPos!!.errCode)

        // Both loads reported their request and result to the statistics SDK.
        val dataTypes = TrackApi.getInstance(0).trackedEvents.map { it[1] }
        assertTrue(dataTypes.toString(), dataTypes.contains("mix_fr_req") && dataTypes.contains("mix_fr_res"))
    }

    @Test
    fun aServedPosIdGetsItsChannelsAdAndAPreloadFillsThePool() {
        init()

        val (error, ad) = loadInterstitial("900001")
        assertEquals(null, error?.errMsg)
        // The local server's data is expected to give ad 1001 on channel 5 for this posId.
        assertEquals("1001", ad!!.adId)
        assertEquals(5, ad.channel)
        // The channel's answer was reported as a show event.
        await { TrackApi.getInstance(0).trackedEvents.any { it[1] == "mix_fr_show" } }

        // A null listener is passed because the ad is taken from the memory pool instead. The loop
        // polls getAdFromMemorySync until the preload has filled the pool.
        val loader = InterstitialAdLoader(app, "900001", null)
        loader.preLoadAd(ReqNativeAdParams.Builder().build())
        var pooled: IInterstitialAd? = null
        await {
            pooled = loader.getAdFromMemorySync(ReqNativeAdParams.Builder().build()).first
            pooled != null
        }
        assertEquals("1001", pooled!!.adId)
    }

    @Test
    fun theAdRequestCarriesTheDevicesAdvertisingId() {
        init()
        loadInterstitial("900001")
        // Decodes the body of the last request the server recorded on the ad path with the
        // message's ADAPTER, and expects a non-empty gaid in its header.
        val header = Request.ADAPTER.decode(server.received(LocalServer.AD_PATH).last().body).header_!!
        assertNotEquals("", header.gaid)
    }

    @Test
    fun afterExitAnInitTakesItsParamsAgain() {
        init()
        // init after exit uses a different appId, and AppManager is expected to take the new one,
        // so the second init does not keep the first init's params. The final exit leaves the SDK
        // stopped.
        AdLoaderManager.getInstance().exit(app)
        init("bubblepop-relaunch")
        assertEquals("bubblepop-relaunch", AppManager.getInstance().appId)
        AdLoaderManager.getInstance().exit(app)
    }
}
