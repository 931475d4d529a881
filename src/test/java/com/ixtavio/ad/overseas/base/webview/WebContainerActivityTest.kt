/*
 * Checks WebContainerActivity's static start helpers and its back handling. Each test calls start,
 * takes the intent Robolectric recorded on the application, and builds the activity from that
 * intent, so the activity runs with whatever start passed along.
 */
package com.ixtavio.ad.overseas.base.webview

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebContainerActivityTest {

    @Test
    fun startOpensThePageInAWebView() {
        val app = RuntimeEnvironment.getApplication()
        WebContainerActivity.start(app, "https://ads.example/landing")

        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(WebContainerActivity::class.java, intent).setup().get()
        // The WebView is expected to be the first child of the content frame. JavaScript is
        // expected to stay disabled for this start variant.
        val webView = activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://ads.example/landing", shadowOf(webView).lastLoadedUrl)
        assertFalse(webView.settings.javaScriptEnabled)

        // A null URL is expected to start no activity at all.
        WebContainerActivity.start(app, null)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun listenerDecidesBackFirst() {
        val app = RuntimeEnvironment.getApplication()
        var consume = true
        WebContainerActivity.start(app, true, "", "https://ads.example/", object :
            com.ixtavio.ad.overseas.base.webview.listener.IActivityActionListener {
            override fun handleBackNavigation() = consume
            override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent) = false
        })
        val activity = Robolectric.buildActivity(WebContainerActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()

        // While handleBackNavigation returns true, the listener consumes back and the activity
        // stays open. Once it returns false, back takes the default path and finishes the
        // activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        consume = false
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
