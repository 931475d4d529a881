package com.ixtavio.ad.st.obus.api

import android.content.Context

/**
 * Reports events to OBus (the statistics upload).
 */
interface IObusReportManager {
    fun init(context: Context, region: String?)

    fun onEvent(context: Context, eventMap: Map<String, String>)
}
