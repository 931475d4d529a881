// Stand-in for the Vungle (Liftoff) SDK: delivers its load callbacks (no ad service).
package com.vungle.ads;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * As the SDK answers a load after load() has returned (callers finish setting up afterwards), the stand-in answers
 * 10 ms later on its own thread. A placement or app id containing "fail" fails: load with no fill (10001), init with 3.
 */
final class VungleStandIn {
    static final int NO_FILL = 10001;
    static final int INIT_FAILED = 3;
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "vungle-stand-in");
        t.setDaemon(true);
        return t;
    });

    private VungleStandIn() {
    }

    static boolean marked(String id) {
        return id == null || id.isEmpty() || id.contains("fail");
    }

    static void later(Runnable task) {
        EXECUTOR.schedule(task, 10, TimeUnit.MILLISECONDS);
    }
}
