package com.ixtavio.overseas.ad.third.api.pro;

import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Carries the channel init callback and the start timestamp given at construction.
 */
public final class YandexInitListener implements InitializationListener {
    public final ThirdBaseChannelLoader.ChannelInitCallback callback;
    public final long startTimeMillis;

    public YandexInitListener(long startTimeMillis, ThirdBaseChannelLoader.ChannelInitCallback callback) {
        this.startTimeMillis = startTimeMillis;
        this.callback = callback;
    }
}
