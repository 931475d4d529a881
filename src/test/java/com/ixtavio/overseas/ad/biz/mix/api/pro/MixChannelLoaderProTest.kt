/*
 * Drives MixChannelLoaderPro against a LocalServer that serves a temporary copy of
 * stubs/localserver. It follows the loaded ads into the SDK's pages, tracking links, retry store,
 * validity query and disk cache. The server and the strategy URL property are set once per class.
 * setUp re-installs the delegates the SDK's init would set and restores the data file, so a test
 * that edits ads.json does not affect the next one. Loads run on a worker thread while the test
 * thread keeps idling the Robolectric main looper, so any work posted to the main looper still
 * runs during the wait.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.IRewardCallback
import com.ixtavio.overseas.ad.api.IRewardedAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.biz.mix.api.AdValidQueryHelper
import com.ixtavio.overseas.ad.biz.mix.api.AdValidQueryManager
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.api.MixVideoAdActivity
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.AdStrategyDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.SdkInitConfigDelegateImpl
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.interapi.helper.TemplateAdRouter
import com.ixtavio.overseas.ad.biz.mix.R
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.tencent.mmkv.MMKV
import localserver.LocalServer
import localserver.MixRoutes
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** Own ads come from the local ad server through the channel 5 loader and show in the SDK's pages. */
@RunWith(RobolectricTestRunner::class)
class MixChannelLoaderProTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    companion object {
        /** A copy of the data file (with its placeholder files) that a test may change. */
        private val dataFile = File(kotlin.io.path.createTempDirectory().toFile(), "ads.json").also {
            // Created when the companion is first initialised, before startServer runs. The source
            // path is relative to the test's working directory, and its files land next to
            // ads.json.
            File("stubs/localserver").copyRecursively(it.parentFile)
        }
        // Kept so that setUp can write the unchanged data back before each test.
        private val original = dataFile.readText()

        // One server for the class: the strategy, read once per process, points at it.
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = LocalServer(dataFile).start()
            // Set before any test runs, so the first strategy fetch already goes to this server.
            System.setProperty("strategy.url.test", server.url(LocalServer.STRATEGY_PATH))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }
    }

    @Before
    fun setUp() {
        ContextHelper.init(context)
        MMKV.initialize(context)
        RegionTool.setRegion(context, "IN")
        OvAdNetUtilPro.initIfNeed()
        StrategyUtils.switchTestEnvType(context, 0)
        // What the SDK's init joins: the strategy and the memory pool behind their delegates.
        AdStrategyDelegate.delegate = AdStrategyDelegateImpl
        MemoryAdPoolDelegate.delegate = MemoryAdPoolDelegateImpl
        // The SDK's own delegate: the local cloud config has no channel rule, so the built-in region list lets the
        // own-ad channel start in IN.
        SdkInitConfigDelegate.sdkInitConfigDelegate = SdkInitConfigDelegateImpl
        // Restores ads.json, which the retry and validity tests rewrite.
        dataFile.writeText(original)
    }

    private fun load(posId: String): List<IMultipleAd> {
        // AdStrategyLoader.init runs on the worker thread as well, so the strategy fetch happens
        // off the main thread.
        val result = Executors.newSingleThreadExecutor().submit<List<IMultipleAd>> {
            AdStrategyLoader.getInstance().init(context)
            // The posId must be in the strategy with exactly one channel entry. Otherwise the
            // worker throws, and result.get() rethrows it wrapped in an ExecutionException.
            val posIdInfo = AdStrategyLoader.getInstance().getPosIdInfoData(posId)!!
            val params = ReqNativeAdParams.Builder().setPosId(posId).build()
            MixChannelLoaderPro.requestAd(
                ChannelReqContext("test", posIdInfo.channelPosInfoDataList.single(), params, posIdInfo)
            )
        }
        // Idles the main looper every 5 ms until the worker finishes, so main-thread steps of the
        // load are not stuck behind the waiting test thread.
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result.get()
    }

    /**
     * Returns quietly on timeout. Callers follow with their own assertion, so a timeout shows as
     * that assertion failing.
     */
    private fun waitFor(timeoutMs: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun rewardedVideoAdLoadsShowsItsVideoPageAndRewardsWhenTheVideoEnds() {
        val ad = load("900002").single() as IRewardedAd
        assertTrue(ad.isLoaded)
        val outcome = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(activity, object : IRewardCallback {
            override fun onReward() { outcome += "reward" }
            override fun onFailed(msg: String?) { outcome += "failed:$msg" }
        })
        // show is expected to start MixVideoAdActivity from the given activity. The recorded
        // intent is then reused to build that page.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MixVideoAdActivity::class.java.name, intent.component!!.className)

        // The platform player is shadowed: every source plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        Robolectric.buildActivity(MixVideoAdActivity::class.java, intent).setup()
        waitFor { server.received().any { it.path == "/res/ad.mp4" } }
        // Fifty steps of 100 ms of looper time (about 5 s) cover the 2 s clip, so its end and the
        // reward callback run. The short sleeps let background threads make progress in between.
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        assertEquals(listOf("reward"), outcome)
        // Its exposure reached the ad's tracking link.
        waitFor { server.received(MixRoutes.TRACK_PATH).any { it.query == "ev=1&ad=2001" } }
        assertTrue(server.received(MixRoutes.TRACK_PATH).any { it.query == "ev=1&ad=2001" })
    }

    @Test
    fun bannerAdLoadsItsTemplateViewShowsTheAdPictureAndAClickReachesTheTrackingLink() {
        val ad = load("900004").single()
        val view = TemplateAdRouter.createTemplateAd(context, ad)!!.buildTemplateView(context)!!
        val media = view.requireViewById<ImageView>(R.id.ad_media_view)
        waitFor { media.drawable is BitmapDrawable }
        assertEquals(720, (media.drawable as BitmapDrawable).bitmap.width)

        // A click on the media view is expected to reach the click path with ev=2 for ad 4001.
        media.performClick()
        waitFor { server.received(MixRoutes.CLICK_PATH).any { it.query == "ev=2&ad=4001" } }
        assertTrue(server.received(MixRoutes.CLICK_PATH).any { it.query == "ev=2&ad=4001" })
    }

    @Test
    fun nativeAdLoadsAndItsTemplateViewCarriesTheAdTitleAndPicture() {
        val ad = load("900006").single()
        val view = TemplateAdRouter.createTemplateAd(context, ad)!!.buildTemplateView(context)!!
        assertEquals("Bubble Pop Deluxe", view.requireViewById<TextView>(R.id.ad_title).text.toString())
        // In the native template, the picture is the first child of the media container rather
        // than a fixed ImageView id.
        val media = view.requireViewById<ViewGroup>(R.id.ad_media_container).getChildAt(0) as ImageView
        waitFor { media.drawable is BitmapDrawable }
        assertEquals(720, (media.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun aServedAdsTrackingLinkThatFailedIsSentAgainWhenTheNetworkReturns() {
        // What the SDK's init starts: the network watch and the retry store (read from disk after its delay).
        NetworkStateManager.init(context)
        RetryTrackLinkManager.init()
        // Allows 15 s instead of the default 10 s, because the retry store reads from disk only
        // after a delay.
        waitFor(15_000) { RetryTrackLinkManager.isInitSuccess }

        // The data file asks for a retry of a banner ad's links; its click tracker does not answer yet.
        dataFile.writeText(original.replace("\"id\": \"4001\",", "\"id\": \"4002\", \"needRetry\": true, \"validMinutes\": 30,"))
        server.route(MixRoutes.CLICK_PATH) { LocalServer.Response(404) }
        val clicks = { server.received(MixRoutes.CLICK_PATH).count { it.query == "ev=2&ad=4002" } }
        val view = TemplateAdRouter.createTemplateAd(context, load("900004").single())!!.buildTemplateView(context)!!
        view.requireViewById<ImageView>(R.id.ad_media_view).performClick()
        // After the 404, the link is expected to be in the retry list, with exactly one click
        // request made so far.
        waitFor { RetryTrackLinkManager.getRetryListCopy().isNotEmpty() }
        assertEquals(1, clicks())

        // It answers again, and the network comes back.
        server.route(MixRoutes.CLICK_PATH) { LocalServer.Response() }
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Fires onAvailable on every network callback the shadow ConnectivityManager holds. The
        // retry store should then resend and empty its list, which brings the count to 2.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }
        waitFor { RetryTrackLinkManager.getRetryListCopy().isEmpty() }
        assertEquals(2, clicks())
    }

    @Test
    fun aNewStrategyStartsTheValidityQueryThatEvictsACachedAdTheServerNoLongerLists() {
        load("900001")
        waitFor { MixAdDiskCacheManager.getAdIDList("900001").contains("1001") }
        assertTrue(MixAdDiskCacheManager.getAdIDList("900001").contains("1001"))

        // Marks 1001 as withdrawn in the data file. The validity query is then expected to evict
        // it from the disk cache list.
        dataFile.writeText(dataFile.readText().replace("\"id\": \"1001\",", "\"id\": \"1001\", \"withdrawn\": true,"))
        // The last query was a period ago, and a new strategy arrives: the query runs on it.
        AdValidQueryHelper.updateRecordTimestamp(0L)
        // clearStrategy followed by refreshStrategy forces a fresh fetch on a worker thread, while
        // waitFor keeps the main looper running.
        val refresh = Executors.newSingleThreadExecutor().submit {
            AdStrategyLoader.getInstance().clearStrategy()
            AdStrategyLoader.getInstance().refreshStrategy()
        }
        waitFor { refresh.isDone }
        waitFor { !MixAdDiskCacheManager.getAdIDList("900001").contains("1001") }
        AdValidQueryManager.shutDown()
        // At least one request must have reached the validity path, showing the eviction came from
        // the query.
        assertTrue(server.received(MixRoutes.VALID_PATH).isNotEmpty())
        assertFalse(MixAdDiskCacheManager.getAdIDList("900001").contains("1001"))
    }

    /** Ad 1001 stored on disk after the first read of this version cleared the older cache; gives a read as by a restarted SDK. */
    private fun storeOnDisk(): () -> Unit {
        load("900001")
        val posIdInfo = AdStrategyLoader.getInstance().getPosIdInfoData("900001")!!
        // Clearing posInitLocks lets initDiskCacheIntoPool run again for this posId, as the
        // existing comment's restarted SDK would.
        val readDiskAsARestartedSdk: () -> Unit = {
            MixChannelDiskCacheHelper.posInitLocks.clear()
            MixChannelDiskCacheHelper.initDiskCacheIntoPool(posIdInfo)
        }
        // The first disk read is expected to clear the older cache and record this version, which
        // shows as needUpdateMixAdDiskCache turning false. Only after that is the second load
        // stored to disk.
        readDiskAsARestartedSdk()
        waitFor { !MixUtils.needUpdateMixAdDiskCache(context) }
        load("900001")
        waitFor { MixAdDiskCacheManager.getAdIDList("900001").contains("1001") }
        return readDiskAsARestartedSdk
    }

    /**
     * True when the memory pool holds ad 1001 marked as obtained from disk rather than from the
     * network.
     */
    private val fromDisk = { MemoryAdPoolDelegate.getAllAds("900001").any { it.adId == "1001" && it.obtainType == AdObtainType.AD_OBTAIN_TYPE_DISK.value } }

    @Test
    fun onceTheCacheWasClearedForThisVersionARestartedSdkServesTheAdFromDisk() {
        // storeOnDisk returns the disk reader, and the second pair of parentheses calls it at
        // once.
        storeOnDisk()()
        waitFor(check = fromDisk)
        assertTrue(fromDisk())
    }

    @Test
    fun aDiskCachedAdWhosePictureFileIsGoneReachesThePoolOnceItsPictureIsFetchedAgain() {
        val readDiskAsARestartedSdk = storeOnDisk()
        // storeUri is read as the local path of the ad's picture. After it is deleted, the
        // restarted read is expected to fetch the picture again before the ad reaches the pool.
        val picture = File((load("900001").single().rawData as IAdEntity).storeUri)
        assertTrue(picture.delete())
        readDiskAsARestartedSdk()
        waitFor(check = fromDisk)
        assertTrue(fromDisk())
        assertTrue(picture.isFile)
    }
}
