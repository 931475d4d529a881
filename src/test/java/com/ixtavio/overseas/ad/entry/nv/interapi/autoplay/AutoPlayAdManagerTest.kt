/*
 * Starts the whole SDK against a local strategy server and checks that the template native ad
 * activity ends up with an AdFrameLayout in its window. AdLoaderManager init gets an app id,
 * region IN and a brand. The test waits until AdInitCallbacks reports init complete. It then
 * builds the activity through its lifecycle and polls the direct children of the decor view. use
 * closes the server when the block ends, even on failure.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.autoplay

import android.view.ViewGroup
import com.elterio.admob.overseasadsbridge.Activity.TemplateNativeAdActivity
import com.ixtavio.overseas.ad.api.AdInitCallbacks
import com.ixtavio.overseas.ad.api.AdLoaderManager
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.pelmevex.bubblepop.BubblePopHost
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoPlayAdManagerTest {

    /**
     * BubblePopHost.runUntil returns false when the condition never holds, and the test then fails
     * with "timed out".
     */
    private fun await(done: () -> Boolean) {
        assertTrue("timed out", BubblePopHost.runUntil { done() })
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
            // Only direct children of the decor view are checked, so the float ad must be added to
            // the decor view itself.
            await { (0 until decor.childCount).any { decor.getChildAt(it) is AdFrameLayout } }
        }
    }
}
