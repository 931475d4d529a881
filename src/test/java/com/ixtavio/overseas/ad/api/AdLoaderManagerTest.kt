package com.ixtavio.overseas.ad.api

import android.os.Looper
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData
import com.oplus.nearx.track.TrackApi
import localserver.LocalServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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

    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the latch opens; listeners are called on the main thread. */
    private fun await(latch: CountDownLatch, seconds: Long = 20) {
        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        while (latch.count > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            latch.await(50, TimeUnit.MILLISECONDS)
        }
        assertEquals("timed out", 0L, latch.count)
    }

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

    private fun init() {
        val done = CountDownLatch(1)
        AdLoaderManager.getInstance().init(
            InitParams.Builder(app).setAppId("bubblepop-local").setRegion("IN").setBrand(AdLoaderManager.BRAND_OF_O).build(),
            object : IInitCallback {
                override fun onStrategyInitComplete() {}
                override fun onChannelInitComplete(channel: Int, channelAppInfoData: ChannelAppInfoData) {}
                override fun onMixAdInitComplete() {}
                override fun onInitComplete() {
                    done.countDown()
                }
            })
        await(done)
    }

    @Test
    fun loadsAreRefusedUntilInitThenServedFromTheStrategy() {
        // Earlier tests of this run may have started the SDK already; a process starts without it.
        AdInitCallbacks::class.java.getDeclaredField("hasStartInit").apply { isAccessible = true }.setBoolean(null, false)

        val (beforeInit, _) = loadInterstitial("900001")
        assertEquals(ResponseErr.Res.ResultCode.VERIFY_ERROR.value, beforeInit!!.errCode)
        assertTrue(beforeInit.errMsg, beforeInit.errMsg.contains(ResponseErr.Res.ResInnerErrors.Verify.SDK_NOT_INIT.name))

        init()

        assertTrue(AdLoaderManager.getInstance().hasAdStrategy(app, "900001"))
        assertFalse(AdLoaderManager.getInstance().hasAdStrategy(app, "no-such-pos"))

        val (unknownPos, _) = loadInterstitial("no-such-pos")
        assertEquals(ResponseErr.Res.ResultCode.STRATEGY_ERROR.value, unknownPos!!.errCode)

        // Both loads reported their request and result to the statistics SDK.
        val dataTypes = TrackApi.getInstance(0).trackedEvents.map { it[1] }
        assertTrue(dataTypes.toString(), dataTypes.contains("mix_fr_req") && dataTypes.contains("mix_fr_res"))
    }
}
