// Stand-in for the Pangle SDK: mediation adapter init callback.
package com.bytedance.sdk.openadsdk.mediation.adapter;

public interface PAGMInitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String message);
}
