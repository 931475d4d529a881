package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.os.Looper
import android.view.ViewGroup
import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdLoaderManager
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoPlayAdManagerTest {

    /** Runs the main looper, its clock keeping pace with real time, until [done]. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun theGamePageThatTheStrategyNamesShowsItsFloatAd() {
        LocalServer.startForStrategy().use {
            val app = RuntimeEnvironment.getApplication()
            AdLoaderManager.getInstance().init(
                InitParams.Builder(app).setAppId("bubblepop-local").setRegion("IN").setBrand(AdLoaderManager.BRAND_OF_O).build(),
                null
            )
            await { AdInitCallbacks.getHasInitComplete() }

            // Created: the float placement 900005 loads; resumed: shown over the page after its delay.
            val page = Robolectric.buildActivity(TemplateNativeAdActivity::class.java).setup().get()
            val decor = page.window.decorView as ViewGroup
            await { (0 until decor.childCount).any { decor.getChildAt(it) is AdFrameLayout } }
        }
    }
}
