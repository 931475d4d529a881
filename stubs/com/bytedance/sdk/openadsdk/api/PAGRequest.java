// Stand-in for the Pangle SDK: base of ad requests.
package com.bytedance.sdk.openadsdk.api;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class PAGRequest {
    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    public void addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
        networkExtras.put(adapterClass, extras);
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }
}
