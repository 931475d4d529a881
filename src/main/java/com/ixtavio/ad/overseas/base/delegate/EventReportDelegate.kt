package com.ixtavio.ad.overseas.base.delegate

import android.content.Context

/**
 * Singleton front for an optional reporter. Every call does nothing until an implementation is
 * set, so callers need no null checks.
 */
object EventReportDelegate : IEventReport {

    /**
     * One implementation is shared by every caller.
     */
    @Volatile
    var impl: IEventReport? = null
        private set

    fun isEventReportOpen(): Boolean = impl != null

    override fun onEventWithReturn(context: Context?, str: String?, map: Map<String, String>?): String {
        // Read once into a local so a concurrent setter cannot clear it between the null check and
        // the call. Never returns null: an empty string comes back when no reporter is set or the
        // reporter itself returns null.
        return impl?.onEventWithReturn(context, str, map) ?: ""
    }

    override fun onEvent(context: Context?, map: Map<String, String>?, str: String?, str2: String?) {
        impl?.onEvent(context, map, str, str2)
    }

    override fun onEvent(context: Context?, str: String?, map: Map<String, String>?) {
        impl?.onEvent(context, str, map)
    }

    override fun onEvent(context: Context?, map: Map<String, String>?) {
        impl?.onEvent(context, map)
    }

    override fun pause(context: Context?) {
        impl?.pause(context)
    }

    override fun resume(context: Context?) {
        impl?.resume(context)
    }

    fun setEventReportImpl(iEventReport: IEventReport?) {
        impl = iEventReport
    }

    /**
     * Same effect as setEventReportImpl. Passing null turns reporting off again.
     */
    fun setImpl(iEventReport: IEventReport?) {
        impl = iEventReport
    }
}
