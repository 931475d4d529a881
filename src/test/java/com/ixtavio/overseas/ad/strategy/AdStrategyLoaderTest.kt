/*
 * Tests AdStrategyLoaderImpl against a local server. The first init fetches the strategy once and
 * exposes position info and the ad server url. A cloud config update, reading a temporary JSON
 * file named by the cloudconfig.file system property, turns on skipSellMode. A new loader then
 * reads position info from storage after the server is closed. The second test makes every answer
 * due at once: code 1005 and an unreachable server keep the stored strategy, while code 1004
 * leaves no position or common strategy info.
 */
package com.ixtavio.overseas.ad.strategy

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse
import com.ixtavio.overseas.ad.strategy.interapi.AdStrategyLoaderImpl
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.tencent.mmkv.MMKV
import localserver.LocalServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdStrategyLoaderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        ContextHelper.init(context)
        MMKV.initialize(context)
        // The region set here is also the one the first test passes to the cloud config update.
        RegionTool.setRegion(context, "IN")
        OvAdNetUtilPro.initIfNeed()
        // Switching the test environment drops the stored refresh time, so the strategy is asked for.
        StrategyUtils.switchTestEnvType(context, 0)
        // server is a var because the second test replaces it after closing it; tearDown closes
        // whichever server is current.
        server = LocalServer.startForStrategy()
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** Runs the blocking first fetch off the main thread, as the SDK's init does. */
    private fun initLoader(): AdStrategyLoaderImpl {
        // The loader is returned after join even if the 20 s wait ran out, so the assertions then
        // see whatever init has stored so far.
        val loader = AdStrategyLoaderImpl()
        val thread = Thread { loader.init(context) }
        thread.start()
        thread.join(20_000)
        return loader
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls every 50 ms for up to 10 s and returns without failing, so the assertion that
        // follows does the checking.
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun initFetchesStrategyAndCloudConfigAndStoresThem() {
        val config = File.createTempFile("cloudconfig", ".json")
        // configValue is a JSON string nested inside the outer JSON, so its inner quotes are
        // escaped.
        config.writeText("""{"OvAdCloudJsonConfigEntity": [{"configKey": "skipSellMode", "configValue": "{\"switchOpen\": true}"}]}""")
        System.setProperty("cloudconfig.file", config.path)
        // What AdStrategyLoader.init does, on a loader of this test's own.
        val loader = initLoader()
        CloudConfigJsonManager.updateCloudConfig(context, RegionTool.getRegion(context))
        // Exactly one request reached the strategy path during this test.
        assertEquals(1, server.received(LocalServer.STRATEGY_PATH).size)
        val posIdInfo = loader.getPosIdInfoData("900001")!!
        assertEquals("mix-900001", posIdInfo.channelPosInfoDataList.single().placementId)
        assertEquals(Channel.ADSERVER.value, posIdInfo.channelPosInfoDataList.single().channel)
        // The ad server url reported by the loader is this local server's ad path.
        assertEquals(server.url(LocalServer.AD_PATH), loader.getAdServerUrl(context))
        waitFor { CloudJsonConfigUtil.skipSellMode() }
        assertTrue(CloudJsonConfigUtil.skipSellMode())

        // A new loader reads the strategy back from the store, with the server gone.
        server.close()
        val reloaded = AdStrategyLoaderImpl()
        // runCatching keeps the poll going while getPosIdInfoDataNew throws, until the stored
        // strategy is readable.
        waitFor { runCatching { reloaded.getPosIdInfoDataNew("900002") }.isSuccess }
        assertEquals("mix-900002", reloaded.getPosIdInfoDataNew("900002").channelPosInfoDataList.single().placementId)
        // Clears the property so that no later cloud config update reads the temporary file.
        System.clearProperty("cloudconfig.file")
    }

    @Test
    fun answer1005AndAnUnreachableServerKeepTheStoredStrategyWhile1004ClearsIt() {
        // Every answer here is due for refresh at once, so each new loader asks the server again.
        server.route(LocalServer.STRATEGY_PATH) {
            LocalServer.Response(body = StrategyResponse.ADAPTER.encode(server.strategyResponse().copy(nextTime = 0L)))
        }
        initLoader()
        server.route(LocalServer.STRATEGY_PATH) {
            // Code 1005 carries no position data, yet position 900003 from the first answer stays
            // available. Two strategy requests have been counted at this point.
            LocalServer.Response(body = StrategyResponse.ADAPTER.encode(StrategyResponse(code = 1005, nextTime = 0L)))
        }
        val noNewData = initLoader()
        waitFor { noNewData.getPosIdInfoData("900003") != null }
        assertEquals(2, server.received(LocalServer.STRATEGY_PATH).size)
        assertNotNull(noNewData.getPosIdInfoData("900003"))

        server.close()
        // With the server closed, a new loader still finds 900003 in storage.
        assertNotNull(initLoader().getPosIdInfoData("900003"))

        // A restarted server starts with an empty request log, so the count below is 1.
        server = LocalServer.startForStrategy()
        server.route(LocalServer.STRATEGY_PATH) {
            LocalServer.Response(body = StrategyResponse.ADAPTER.encode(StrategyResponse(code = 1004)))
        }
        val cleared = initLoader()
        assertEquals(1, server.received(LocalServer.STRATEGY_PATH).size)
        // After code 1004, both the stored position info and the common strategy info are gone.
        assertNull(cleared.getPosIdInfoData("900003"))
        assertNull(cleared.getCommonStrategyInfo())
    }
}
