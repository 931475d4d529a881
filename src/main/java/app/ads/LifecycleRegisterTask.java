/*
 * Adds a new AdsLifecycleObserver to the process-wide lifecycle from ProcessLifecycleOwner; each
 * run registers one more observer instance.
 */
package app.ads;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.elterio.admob.overseasadsbridge.Utils.AdsLifecycleObserver;

public final class LifecycleRegisterTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AdsLifecycleObserver());
    }
}
