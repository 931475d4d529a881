package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.webview.WebContainerActivity
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Where a click on an own ad leads, by its type code, urls, H5 engine and store type. */
@RunWith(RobolectricTestRunner::class)
class MixAdClickActionUtilTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ContextHelper.init(context)
        MMKV.initialize(context)
    }

    private fun click(configure: AdData.() -> Unit): Intent {
        val ad = AdData().apply {
            id = "1"
            posId = "900001"
            targetUrl = LANDING
            adElements = emptyList()
            configure()
        }
        MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_MEDIA, ad, null, false)
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(context).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("the click opened nothing")
    }

    @Test
    fun clickOpensTheDeepLinkLandingPageOrStoreThatTheAdAsksFor() {
        // A link ad opens its landing page in the in-app web page by default, or in the browser.
        val web = click { typeCode = "1" }
        assertEquals(WebContainerActivity::class.java.name, web.component!!.className)
        assertEquals(LANDING, web.getStringExtra("url"))
        val browser = click { typeCode = "1"; h5Engine = H5EngineType.OPEN_URL_BY_ANDROID_BROWSER.value }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(LANDING, browser.dataString)

        // A deep link comes before the landing page.
        val deepLink = click { typeCode = "1"; dplUrl = "bubblepop://level/3" }
        assertEquals("bubblepop://level/3", deepLink.dataString)
        assertTrue(deepLink.hasCategory(Intent.CATEGORY_BROWSABLE))

        // A download ad of the play store (store type 2) opens the store on its download link.
        val store = click { typeCode = "2"; storeType = 2; pkg = "com.example.game"; edlUrl = STORE_LINK }
        assertEquals("com.android.vending", store.`package`)
        assertEquals(STORE_LINK, store.dataString)

        // A market download ad with no market app on the device opens its landing page instead.
        val noMarket = click {
            typeCode = "2"; storeType = 1; pkg = "com.example.game"; edlUrl = STORE_LINK
            h5Engine = H5EngineType.OPEN_URL_BY_ANDROID_BROWSER.value
        }
        assertEquals(LANDING, noMarket.dataString)
    }

    private companion object {
        const val LANDING = "https://landing.example/bubble"
        const val STORE_LINK = "market://details?id=com.example.game"
    }
}
