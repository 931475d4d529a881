package com.ixtavio.acs.st

import com.oplus.nearx.track.TrackApi
import org.json.JSONObject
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

        st.onEvent(app, mapOf("dataType" to "mix-fr-show", "adId" to "a1", "empty" to ""))
        st.onEvent(app, mapOf("adId" to "no type"))

        val events = TrackApi.getInstance(0).trackedEvents
        assertEquals(1, events.size)
        assertEquals("opocs", events[0][0])
        assertEquals("mix_fr_show", events[0][1])
        val properties = JSONObject(events[0][2])
        assertEquals("a1", properties.getString("adId"))
        assertEquals(false, properties.has("empty"))
    }
}
