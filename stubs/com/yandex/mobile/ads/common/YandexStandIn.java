// Stand-in for the Yandex Mobile Ads SDK: delivers its load callbacks (no ad service).
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * As the SDK answers a load after loadAd() has returned (callers may set the listener afterwards), the stand-in
 * answers 10 ms later (timed on its own thread) on the main thread, where the SDK answers too. An ad unit id
 * containing "fail" answers no fill (code 4).
 */
public final class YandexStandIn {
    public static final int NO_FILL = 4;
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "yandex-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private YandexStandIn() {
    }

    /** The error of a load for this ad unit, or null when it fills. */
    public static AdRequestError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new AdRequestError(2, "Invalid request: empty ad unit id");
        }
        return adUnitId.contains("fail") ? new AdRequestError(NO_FILL, "No fill") : null;
    }

    public static void later(Runnable task) {
        EXECUTOR.schedule(() -> MAIN.post(task), 10, TimeUnit.MILLISECONDS);
    }

    public static ImpressionData impression(String adUnitId) {
        return () -> "{\"ad_unit_id\":\"" + adUnitId + "\"}";
    }
}
