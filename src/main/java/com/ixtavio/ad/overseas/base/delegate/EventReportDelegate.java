package com.ixtavio.ad.overseas.base.delegate;

import android.content.Context;

import java.util.Map;

/**
 * Singleton front for an optional reporter. Every call does nothing until an implementation is
 * set, so callers need no null checks.
 */
public final class EventReportDelegate implements IEventReport {
    public static final EventReportDelegate INSTANCE = new EventReportDelegate();

    /**
     * Static, so one implementation is shared by every caller regardless of instance.
     */
    private static IEventReport impl;

    private EventReportDelegate() {
    }

    public final IEventReport getImpl() {
        return impl;
    }

    public final boolean isEventReportOpen() {
        return impl != null;
    }

    @Override
    public String onEventWithReturn(Context context, String str, Map<String, String> map) {
        // Read once into a local so a concurrent setter cannot clear it between the null check and
        // the call.
        IEventReport iEventReport = impl;
        if (iEventReport != null) {
            String onEventWithReturn = iEventReport.onEventWithReturn(context, str, map);
            if (onEventWithReturn != null) {
                return onEventWithReturn;
            }
        }
        // Never returns null. An empty string comes back when no reporter is set or the reporter
        // itself returns null.
        return "";
    }

    @Override
    public void onEvent(Context context, Map<String, String> map, String str, String str2) {
        IEventReport iEventReport = impl;
        if (iEventReport != null) {
            iEventReport.onEvent(context, map, str, str2);
        }
    }

    @Override
    public void onEvent(Context context, String str, Map<String, String> map) {
        IEventReport iEventReport = impl;
        if (iEventReport != null) {
            iEventReport.onEvent(context, str, map);
        }
    }

    @Override
    public void onEvent(Context context, Map<String, String> map) {
        IEventReport iEventReport = impl;
        if (iEventReport != null) {
            iEventReport.onEvent(context, map);
        }
    }

    @Override
    public void pause(Context context) {
        IEventReport iEventReport = impl;
        if (iEventReport != null) {
            iEventReport.pause(context);
        }
    }

    @Override
    public void resume(Context context) {
        IEventReport iEventReport = impl;
        if (iEventReport != null) {
            iEventReport.resume(context);
        }
    }

    public final void setEventReportImpl(IEventReport iEventReport) {
        impl = iEventReport;
    }

    /**
     * Same effect as setEventReportImpl. Passing null turns reporting off again.
     */
    public final void setImpl(IEventReport iEventReport) {
        impl = iEventReport;
    }
}
