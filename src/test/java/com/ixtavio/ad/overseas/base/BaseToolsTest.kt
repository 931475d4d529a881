/*
 * Covers small helpers of the overseas base module under Robolectric: MMKV persistence, region
 * normalisation and the region classes, URL encoding, and how the GAID getters respond when data
 * collection is disabled. setUp hands the Robolectric application to ContextHelper before each
 * test.
 */
package com.ixtavio.ad.overseas.base

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.AdRegionUtil
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseToolsTest {

    @Before
    fun setUp() {
        ContextHelper.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun mmkvValueSurvivesANewInstance() {
        // Written through MMKVUtils and read back through a separately opened MMKV instance with
        // the same ID, so the value has to come from the shared store and not from the writer
        // object.
        MMKVUtils.createMMKV("base-test").putString("k", "v")

        assertEquals("v", MMKV.mmkvWithID("base-test").getString("k", null))
    }

    @Test
    fun regionIsKeptUppercaseAndDecidesGdprAndNoAdRegions() {
        // The region is passed lowercase. getRegion(null) is expected to return it uppercased, and
        // the region checks below also accept lowercase input such as "de" and "cn". An empty
        // region counts as a no-ad region.
        OvCmnManger.instance.init(OvCmnManagerInitParams(RuntimeEnvironment.getApplication(), "app", "O", "fr", null))

        assertEquals("FR", RegionTool.getRegion(null))
        assertTrue(AdRegionUtil.isGdprRegion(RegionTool.getRegion(null)))
        assertTrue(AdRegionUtil.isTCStringRegion("de"))
        assertFalse(AdRegionUtil.isGdprRegion("IN"))
        assertTrue(AdRegionUtil.isNoAdRegion(""))
        assertTrue(AdRegionUtil.isNoAdRegion("cn"))
        assertFalse(AdRegionUtil.isNoAdRegion("IN"))
    }

    @Test
    fun urlCodingEncodesQueryValues() {
        assertEquals("a%26b+c%3D%24", UrlCoderTool.encode("a&b c=$"))
        assertEquals("", UrlCoderTool.encode(null))
    }

    @Test
    fun storedGaidIsServedUntilCollectionIsTurnedOff() {
        // Seeds the value in the store IdUtil is expected to read. Once collection is disabled,
        // the same call must answer an empty string.
        MMKVUtils.createMMKV("OverSea-SDK-AD-IdUtil").putString("gaid", "g-1")

        assertEquals("g-1", IdUtil.getGAID(RuntimeEnvironment.getApplication()))
        IdUtil.setDataCollectionDisabled(true)
        assertEquals("", IdUtil.getGAID(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun cachedGaidIsNotServedSyncOnceCollectionIsTurnedOff() {
        // Sets the in-memory field directly, so the test shows the disabled flag wins over a
        // cached value as well as over the stored one.
        IdUtil.gaid = "g-2"
        IdUtil.setDataCollectionDisabled(true)

        assertEquals("", IdUtil.getGAIDSync(RuntimeEnvironment.getApplication()))
    }
}
