/*
 * Checks three strategy rules through their public helpers, using a real Robolectric application
 * context. The first is the per-posId exposure cap kept by AdFrequencyDelegateImpl, which is
 * tested both across a cap change and across an emptied memory cache. The second is the region
 * list that decides whether a channel may start, and the third is the user-protection window that
 * follows activation. setUp must run before each test because the helpers reach ContextHelper and
 * MMKV. The frequency tests use distinct posIds (freq-daily, freq-free, freq-restart) so their
 * recorded exposures never mix.
 */
package com.ixtavio.overseas.ad.strategy

import android.content.Context
import android.util.ArrayMap
import org.robolectric.RuntimeEnvironment
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.AdChannelInitHelper
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigCacheManager
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import com.ixtavio.overseas.ad.strategy.interapi.frequency.AdFrequencyDelegateImpl
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tencent.mmkv.MMKV

@RunWith(RobolectricTestRunner::class)
class StrategyRulesTest {
    /**
     * The one application context handed to every helper call in a test, so they all read and
     * write through the same context.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextHelper.init(context)
        // MMKV is initialised before any test touches the frequency helpers, which count exposures
        // that must survive a cleared memory cache.
        MMKV.initialize(context)
    }

    /**
     * Wraps one posId's strategy: count is the cap, type the frequency type, and protection the
     * user-protection period in milliseconds, 0 unless given.
     */
    private fun posIdInfo(posId: String, count: Int, type: Int, protection: Long = 0L) = PosIdInfoData(
        PosIdInfo(posId = posId, adFrequency = count, frequencyType = type, userProtectionPeriod = protection)
    )

    @Test
    fun exposuresUpToTheDailyCapBlockRequestsUntilTheCapChanges() {
        val daily = posIdInfo("freq-daily", 2, 2)
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(context, daily))
        AdFrequencyDelegateImpl.recordAdExpTime(context, "freq-daily")
        // One recorded exposure against a cap of 2 still leaves room for one more.
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(context, daily))
        AdFrequencyDelegateImpl.recordAdExpTime(context, "freq-daily")
        // Two exposures now equal the cap of 2, so the request is refused.
        assertFalse(AdFrequencyDelegateImpl.canRequestAd(context, daily))

        // A new cap from the strategy starts the count again.
        val raised = posIdInfo("freq-daily", 3, 2)
        // The update map is keyed by posId, the same id that recordAdExpTime used, so the new cap
        // of 3 lands on the counted posId.
        AdFrequencyDelegateImpl.updateAdFrequencyFromStg(ArrayMap<String, PosIdInfoData>().apply { put("freq-daily", raised) })
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(context, raised))

        // No cap (count or type 0) never blocks, and no strategy never allows.
        val free = posIdInfo("freq-free", 0, 2)
        // Three exposures against a cap count of 0 must still leave the posId open.
        repeat(3) { AdFrequencyDelegateImpl.recordAdExpTime(context, "freq-free") }
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(context, free))
        assertFalse(AdFrequencyDelegateImpl.canRequestAd(context, null))
    }

    @Test
    fun aStrategyUpdateAfterARestartKeepsTheStoredExposureCount() {
        val daily = posIdInfo("freq-restart", 2, 2)
        assertTrue(AdFrequencyDelegateImpl.canRequestAd(context, daily))
        repeat(2) { AdFrequencyDelegateImpl.recordAdExpTime(context, "freq-restart") }
        // The cap of 2 is reached before the simulated restart.
        assertFalse(AdFrequencyDelegateImpl.canRequestAd(context, daily))

        // A restart empties the memory cache; the stored count stays and the same cap arrives again.
        AdFrequencyDelegateImpl::class.java.getDeclaredField("mAdFrequencyMemoryCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        AdFrequencyDelegateImpl.updateAdFrequencyFromStg(ArrayMap<String, PosIdInfoData>().apply { put("freq-restart", daily) })
        // Unlike the raised cap in the first test, the same cap of 2 arrives again, and the check
        // must still refuse from the stored count of 2.
        assertFalse(AdFrequencyDelegateImpl.canRequestAd(context, daily))
    }

    @Test
    fun channelInitIsForbiddenInTheRegionsOfTheConfigOrElseOfTheBuiltInList() {
        // Without a cloud config the built-in list applies: the own-ad channel is forbidden in US.
        assertFalse(AdChannelInitHelper.canInit(context, Channel.ADSERVER.value, "US"))
        // The built-in list does not forbid IN for this channel, so it may start there.
        assertTrue(AdChannelInitHelper.canInit(context, Channel.ADSERVER.value, "IN"))
        // A null channel is refused whatever the region.
        assertFalse(AdChannelInitHelper.canInit(context, null, "IN"))

        // A cloud entry for channel id "5", the id this test pairs with Channel.ADSERVER, replaces
        // the built-in list; the next checks show the region match ignores case ("br") and that
        // US, forbidden before, is now allowed.
        CloudConfigCacheManager.updateInitConfig(listOf(SdkInitConfigEntity("5", "IN,BR")))
        assertFalse(AdChannelInitHelper.canInit(context, Channel.ADSERVER.value, "br"))
        assertTrue(AdChannelInitHelper.canInit(context, Channel.ADSERVER.value, "US"))
        CloudConfigCacheManager.updateInitConfig(listOf(SdkInitConfigEntity("5", "ALL")))
        // With ALL as the region list, US is refused as well.
        assertFalse(AdChannelInitHelper.canInit(context, Channel.ADSERVER.value, "US"))
    }

    @Test
    fun userProtectionHoldsOnlyWithinThePeriodAfterActivation() {
        // Count and type 0 put no frequency cap on this posId, leaving only the 60 000 ms
        // protection period to test.
        val protected = posIdInfo("protect", 0, 0, protection = 60_000L)
        val now = System.currentTimeMillis()
        // Activation 1 000 ms ago falls inside the 60 000 ms period; 120 000 ms ago, on the next
        // line, falls past it.
        assertTrue(StrategyUtils.isUserProtection(protected, now - 1_000L))
        assertFalse(StrategyUtils.isUserProtection(protected, now - 120_000L))
        // With no activation time there is no protection.
        assertFalse(StrategyUtils.isUserProtection(protected, null))
        // The default period of 0 gives no protection, even right after activation.
        assertFalse(StrategyUtils.isUserProtection(posIdInfo("open", 0, 0), now - 1_000L))
    }
}
