/*
 * Runs the whole SDK against a LocalServer that serves a strategy file from test resources, and
 * checks that an interstitial load for a posId goes through the third-party channel that the
 * strategy names. The server starts once per class, and its URL reaches the SDK through the
 * strategy.url.test system property, which is set before setUp calls init. Each test first
 * initialises the SDK, then loads through InterstitialAdLoader. It waits with await, which keeps
 * running the Robolectric main looper so that callbacks posted there can arrive.
 */
package com.ixtavio.overseas.ad.third

import android.app.Activity
import android.os.Looper
import com.ixtavio.overseas.ad.api.AdLoaderManager
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IErrorResult
import com.ixtavio.overseas.ad.api.IInitCallback
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IInterstitialAdListener
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import localserver.LocalServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SDK started against a local strategy that names third-party networks for its posIds: a load
 * goes through the named network's adapter and stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdStrategyLoadTest {

    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One server serves every test in the class; the path is resolved against the working
            // directory.
            server = LocalServer(File("src/test/resources/third/strategy.json")).start()
            // The strategy URL reaches the SDK through this property, not through InitParams, and
            // it is set before any setUp runs init.
            System.setProperty("strategy.url.test", server.url(LocalServer.STRATEGY_PATH))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Closed once, after the last test of the class.
            server.close()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls the latch for up to seconds (20 by default). Each pass runs the queued main-looper
     * tasks, then waits up to 20 ms, so callbacks posted to the main thread can count the latch
     * down. A latch still above 0 at the end fails with "timed out".
     */
    private fun await(latch: CountDownLatch, seconds: Long = 20) {
        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        while (latch.count > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            latch.await(20, TimeUnit.MILLISECONDS)
        }
        assertEquals("timed out", 0L, latch.count)
    }

    @Before
    fun init() {
        // Counted down only by onInitComplete; the per-stage callbacks are ignored.
        val done = CountDownLatch(1)
        AdLoaderManager.getInstance().init(
            InitParams.Builder(app).setAppId("bubblepop-local").setRegion("IN").setBrand(AdLoaderManager.BRAND_OF_O).build(),
            object : IInitCallback {
                override fun onStrategyInitComplete() {}
                override fun onChannelInitComplete(channel: Int, channelAppInfoData: ChannelAppInfoData) {}
                override fun onMixAdInitComplete() {}
                override fun onInitComplete() = done.countDown()
            })
        await(done)
    }

    /**
     * Loads an interstitial for posId and returns whichever of ad and error its listener got,
     * leaving the other null. Both are written in callbacks, so they are read only after await has
     * seen the latch reach 0.
     */
    private fun load(posId: String, params: ReqNativeAdParams): Pair<IInterstitialAd?, IErrorResult?> {
        val latch = CountDownLatch(1)
        var ad: IInterstitialAd? = null
        var error: IErrorResult? = null
        InterstitialAdLoader(app, posId, object : IInterstitialAdListener {
            override fun onInterstitialAdLoaded(interstitialAd: IInterstitialAd) {
                ad = interstitialAd
                latch.countDown()
            }

            override fun onError(result: IErrorResult) {
                error = result
                latch.countDown()
            }
        }).loadAd(params)
        await(latch)
        return Pair(ad, error)
    }

    @Test
    fun thePosIdsNetworkLoadsAndShowsTheInterstitial() {
        val (ad, error) = load("910001", ReqNativeAdParams.Builder().build())
        assertEquals(null, error?.errMsg)
        // The ad must come from channel 1, the network that the strategy file gives posId 910001;
        // the default params set no request timeout.
        assertEquals(1, ad!!.channel)
        val events = mutableListOf<String>()
        ad.registerAdListener(object : IAdListener {
            override fun onAdClick() { events += "click" }
            override fun onAdExpose() { events += "expose" }
            override fun onAdClose() { events += "close" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdError(errorCode: Int, errorMsg: String?) { events += "error $errorCode" }
        })
        // Shown on a fully set-up Activity; idling the looper afterwards delivers the posted
        // expose and click callbacks before the check.
        ad.show(Robolectric.buildActivity(Activity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idle()
        // containsAll rather than equality, so extra events such as close do not fail the test;
        // the list itself is the failure message.
        assertTrue(events.toString(), events.containsAll(listOf("expose", "click")))
    }

    @Test
    fun aNetworkThatRefusesItsAppIdGivesItsInitErrorWithinTheRequestTimeout() {
        // The network refuses its app id: the failed init wakes the load at once, so the caller
        // hears the network's init error within its 1 s request timeout, not the 30 s init wait.
        val start = System.currentTimeMillis()
        // A 1000 ms request timeout for posId 910002, whose network refuses its app id.
        val (ad, error) = load("910002", ReqNativeAdParams.Builder().setTimeout(1000).build())
        assertEquals(null, ad)
        // The error code must be the init error; the error's message is used as the assertion
        // text.
        assertEquals(error!!.errMsg, ResponseErr.Show.Vungle.VungleErrorCode.VUNGLE_INIT_ERROR.value, error.errCode)
        // The 5 000 ms bound leaves slack above the 1 s timeout while staying far below the 30 s
        // init wait.
        assertTrue("answered within the request timeout", System.currentTimeMillis() - start < 5000)
    }
}
