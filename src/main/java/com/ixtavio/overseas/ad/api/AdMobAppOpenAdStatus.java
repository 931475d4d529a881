/*
 * Holds one static long behind static accessors; it reads 0 until setAppOpenAdShowTime is first
 * called, and INSTANCE adds no state.
 */
package com.ixtavio.overseas.ad.api;

public final class AdMobAppOpenAdStatus {

    private AdMobAppOpenAdStatus() {
    }

    private static long appOpenAdShowTime;

    public static long getAppOpenAdShowTime() {
        return appOpenAdShowTime;
    }

    public static void setAppOpenAdShowTime(long appOpenAdShowTime) {
        AdMobAppOpenAdStatus.appOpenAdShowTime = appOpenAdShowTime;
    }

    public static final AdMobAppOpenAdStatus INSTANCE = new AdMobAppOpenAdStatus();
}
