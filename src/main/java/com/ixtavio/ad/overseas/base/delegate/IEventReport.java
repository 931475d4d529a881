/*
 * Declares an event-reporting contract: overloads that submit string key/value maps with a
 * Context, one variant that returns a String, and Context-based pause and resume hooks.
 */
package com.ixtavio.ad.overseas.base.delegate;

import android.content.Context;

import java.util.Map;

public interface IEventReport {
    void onEvent(Context context, Map<String, String> map, String str, String str2);

    void onEvent(Context context, String str, Map<String, String> map);

    void onEvent(Context context, Map<String, String> map);

    String onEventWithReturn(Context context, String str, Map<String, String> map);

    void pause(Context context);

    void resume(Context context);
}
