/*
 * Own ads and error records are written through MixAdDiskCache's static methods and read back
 * through a cache object made by reflection, whose memory starts empty. The first test saves an ad
 * with app info, materials, click tracks and action elements, then reads back one field of each
 * kind. The second test checks that removal reaches disk. The third checks the error string: each
 * entry is id, obtain type and error value joined by colons and ended by a pipe, kept in save
 * order.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.cache

import com.heytap.ad.show.gateway.overseas.ActionArea
import com.heytap.ad.show.gateway.overseas.AdElement
import com.heytap.ad.show.gateway.overseas.DownloadOptions
import com.heytap.ad.show.gateway.overseas.TrackData
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.entity.MatData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.strategy.api.response.AdObtainType
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Own ads kept on disk are found again by a restarted SDK (a fresh cache object with empty memory).
 */
@RunWith(RobolectricTestRunner::class)
class MixAdDiskCacheTest {

    @Before
    fun setUp() {
        // The Robolectric application is handed to ContextHelper before any cache call in each
        // test.
        ContextHelper.init(RuntimeEnvironment.getApplication())
    }

    /** The cache as a new process starts it: nothing in memory, only what is on disk. */
    private fun restarted(): MixAdDiskCache =
        MixAdDiskCache::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun aRestartedSdkFindsItsAdOnDisk() {
        // Expiry is one minute ahead, and the exact stored number is compared after the read.
        val ad = AdData().apply {
            id = "1001"
            posId = "900001"
            placementId = "mix-900001"
            title = "Bubble Pop Deluxe"
            typeCode = "1"
            targetUrl = "http://127.0.0.1/landing"
            expireMilliSeconds = System.currentTimeMillis() + 60_000L
            appInfo = AppInfo("Bubble Pop", "http://127.0.0.1/icon.png", 1024L, 4.5f, 10L)
            mats = listOf(MatData("http://127.0.0.1/res/ad.png", "", 0L, 1, 10))
            tracks = listOf(TrackData(IAdEntity.TRACK_TYPE_CLICK, listOf("http://127.0.0.1/click?ad=1001"), true))
            adElements = listOf(AdElement("Open", area = ActionArea.ACTION_AREA_CTA, options = DownloadOptions(atd = true, style = 1)))
        }
        // "mix-900001" and the ad id "1001" are the same pair passed to getAdData below.
        MixAdDiskCache.saveAdData("mix-900001", ad)

        // The !! turns a missing entry into a NullPointerException, which fails the test before
        // any assertion.
        val read = restarted().getAdData("mix-900001", "1001")!!

        assertEquals("Bubble Pop Deluxe", read.title)
        assertEquals(ad.expireMilliSeconds, read.expireMilliSeconds)
        assertEquals(listOf("http://127.0.0.1/click?ad=1001"), read.getEventUrlList(IAdEntity.TRACK_TYPE_CLICK))
        assertEquals(ActionArea.ACTION_AREA_CTA, read.adElements[0].area)
        assertEquals(true, read.adElements[0].options?.atd)
        assertEquals(4.5f, read.appInfo.grade)
        // The expected 10 is the last argument of the single MatData saved above.
        assertEquals(10, read.matSpec)
    }

    @Test
    fun aRemovedAdIsGoneAfterRestart() {
        MixAdDiskCache.saveAdData("mix-900004", AdData().apply { id = "4001" })
        // Removal uses the same placement and id. The fresh instance shows the entry is gone from
        // disk, not only from memory.
        MixAdDiskCache.removeAdData("mix-900004", "4001")

        assertNull(restarted().getAdData("mix-900004", "4001"))
    }

    @Test
    fun anErrorOfAnAdWhoseIdIsPartOfAnEarlierIdIsReportedToo() {
        // Clears earlier records for this placement, so the string below holds only the two
        // entries saved here.
        MixAdDiskCache.clearErrorInfo("mix-900007")
        val expired = ResponseErr.Res.ResInnerErrors.Pool.FILTER_BY_EXPIRED
        MixAdDiskCache.saveErrorInfo("mix-900007", CacheErrorInfo("1001", AdObtainType.AD_OBTAIN_TYPE_DISK, expired))
        // "100" is contained in "1001", yet the assertion requires both entries in save order.
        MixAdDiskCache.saveErrorInfo("mix-900007", CacheErrorInfo("100", AdObtainType.AD_OBTAIN_TYPE_DISK, expired))

        val disk = AdObtainType.AD_OBTAIN_TYPE_DISK.value
        // Two saves with disk obtain type d and expired value e give "1001:d:e|100:d:e|", each
        // entry ending in a pipe.
        assertEquals("1001:$disk:${expired.value}|100:$disk:${expired.value}|", MixAdDiskCache.getErrorInfo("mix-900007"))
    }
}
