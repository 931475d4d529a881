/*
 * Application code reports events through this public singleton, which forwards each call
 * unchanged to ObusReportManagerImpl, so call init before onEvent.
 */
package com.ixtavio.ad.st.obus.api

import android.content.Context
import com.ixtavio.ad.st.obus.interapi.ObusReportManagerImpl
import org.json.JSONException

object ObusReportManager : IObusReportManager {

    override fun init(context: Context, region: String?) {
        ObusReportManagerImpl.init(context, region)
    }

    @Throws(JSONException::class)
    override fun onEvent(context: Context, eventMap: Map<String, String>) {
        ObusReportManagerImpl.onEvent(context, eventMap)
    }

}
