package com.ixtavio.overseas.ad.api;

/**
 * The thread a loader calls its listener on.
 */
public enum AdCallbackThreadType {
    THREAD_MAIN,
    THREAD_CURRENT
}
