package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IInterstitialAd
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.biz.mix.api.MixInterstitialAdActivity
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.tencent.mmkv.MMKV
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** An own ad comes from the local ad server through the channel 5 loader. */
@RunWith(RobolectricTestRunner::class)
class MixChannelLoaderProTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        ContextHelper.init(context)
        MMKV.initialize(context)
        RegionTool.setRegion(context, "IN")
        OvAdNetUtilPro.initIfNeed()
        StrategyUtils.switchTestEnvType(context, 0)
        SdkInitConfigDelegate.sdkInitConfigDelegate = object : ISdkInitConfigDelegate {
            override fun isGDPR() = false
            override fun canInit(context: Context?, appKey: Int?, id: String?) = true
        }
        server = LocalServer.startForStrategy()
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun interstitialAdLoadsFromTheAdServerAndShowsInItsActivity() {
        val result = Executors.newSingleThreadExecutor().submit<List<IMultipleAd>> {
            AdStrategyLoader.getInstance().init(context)
            val posIdInfo = AdStrategyLoader.getInstance().getPosIdInfoData("900001")!!
            val params = ReqNativeAdParams.Builder().setPosId("900001").build()
            MixChannelLoaderPro.requestAd(
                ChannelReqContext("test", posIdInfo.channelPosInfoDataList.single(), params, posIdInfo)
            )
        }
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val ad = result.get().single() as IInterstitialAd
        assertEquals("900001", ad.posId)
        assertEquals(1, server.received(LocalServer.AD_PATH).size)
        assertTrue(server.received().any { it.path == "/res/ad.png" })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MixInterstitialAdActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
