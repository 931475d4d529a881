/*
 * Checks the statistics path under Robolectric. After init, an event map handed to STManager
 * should reach the tracking stub with its type and properties. A cloud config update should make
 * the GDPR country list readable. The second test points the config loader at a temporary JSON
 * file through a system property, then polls, because the update finishes asynchronously.
 */
package com.ixtavio.acs.st

import com.ixtavio.acs.st.api.CloudConfigHelper
import com.oplus.nearx.track.TrackApi
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class STManagerTest {

    @Test
    fun eventReachesTrackThroughObus() {
        val app = RuntimeEnvironment.getApplication()
        val st = STManager.getInstance()
        st.init(app, "O", "in", InitParams.Builder().enableIdCollection(false).build())

        // The test expects hyphens in dataType to become underscores in the tracked event name,
        // and the key with an empty value to be dropped from the properties.
        st.onEvent(app, mapOf("dataType" to "mix-fr-show", "adId" to "a1", "empty" to ""))
        // A map without dataType is expected to produce no tracked event, which is why exactly one
        // event is asserted below.
        st.onEvent(app, mapOf("adId" to "no type"))

        val events = TrackApi.getInstance(0).trackedEvents
        assertEquals(1, events.size)
        assertEquals("opocs", events[0][0])
        assertEquals("mix_fr_show", events[0][1])
        val properties = JSONObject(events[0][2])
        assertEquals("a1", properties.getString("adId"))
        assertEquals(false, properties.has("empty"))
    }

    @Test
    fun anUpdateOfTheCloudParametersFetchesTheGdprCountries() {
        val config = File.createTempFile("cloudconfig", ".json")
        config.writeText("""{"GdprConfigEntity": [{"countries": "DE,FR"}]}""")
        System.setProperty("cloudconfig.file", config.path)
        try {
            val app = RuntimeEnvironment.getApplication()
            CloudConfigHelper.update(app, "DE")
            // Polls for at most about 2 seconds (100 × 20 ms). The assertion after the loop runs
            // even when the loop timed out, so a timeout shows up as a null mismatch.
            for (i in 0 until 100) {
                if (CloudConfigHelper.getGdprConfig(app) != null) break
                Thread.sleep(20)
            }
            assertArrayEquals(arrayOf("DE", "FR"), CloudConfigHelper.getGdprConfig(app))
        } finally {
            System.clearProperty("cloudconfig.file")
            config.delete()
        }
    }
}
