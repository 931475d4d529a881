// Stand-in for the Google Mobile Ads SDK: initialisation and global settings (no ad service).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private MobileAds() {
    }

    /** Completes at once; the stand-in has no mediation adapters to report. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        };
        if (listener != null) {
            listener.onInitializationComplete(status);
        }
    }

    /** The stand-in's ads play no sound. */
    public static void setAppMuted(boolean muted) {
    }

    /** The stand-in serves every device alike, test devices included. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** The stand-in has no inspector: it closes at once without error. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        listener.onAdInspectorClosed(null);
    }
}
