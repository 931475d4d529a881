package com.elterio.admob.overseasadsbridge.Interface;

/**
 * The game's ad callback: the game's scripts implement it and hand it to each bridge singleton
 * through SetCallback.
 */
public interface AdsCallback {
    void onAdLoaded();

    void onAdClose();

    void onAdDismissed();

    void onAdError(int code, String msg);

    void onAdExpose();

    void onAdClick();
}
