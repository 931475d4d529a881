package com.ixtavio.overseas.ad.api.cmp;

/**
 * Result of the consent dialog's first layer; also told whether consent has to be collected.
 */
public interface ICmpFinishedCallback extends ICmpShowResultCallback {
    void onShouldCollectConsent(boolean shouldCollectConsent);
}
