// Stand-in for the Pangle SDK: base of ad requests.
package com.bytedance.sdk.openadsdk.api;

import android.os.Bundle;

public class PAGRequest {
    /** Extras are for mediated networks; the stand-in mediates none. */
    public void addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
    }
}
