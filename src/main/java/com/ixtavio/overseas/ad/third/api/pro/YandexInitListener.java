package com.ixtavio.overseas.ad.third.api.pro;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger;
import com.yandex.mobile.ads.common.InitializationListener;

/**
 * Carries the channel init callback and the start timestamp given at construction, and reports
 * success to the callback when the SDK completes its init.
 */
public final class YandexInitListener implements InitializationListener {
    public final ThirdBaseChannelLoader.ChannelInitCallback callback;
    public final long startTimeMillis;

    public YandexInitListener(long startTimeMillis, ThirdBaseChannelLoader.ChannelInitCallback callback) {
        this.startTimeMillis = startTimeMillis;
        this.callback = callback;
    }

    @Override // com.yandex.mobile.ads.common.InitializationListener
    public final void onInitializationCompleted() {
        if (AdLogUtils.isAdLogOpen()) {
            OvAdInitLogger.i("YandexChannelLoader", "channelInit ==> SDK INIT SUCCESS !!, cost time: " + (System.currentTimeMillis() - startTimeMillis));
        }
        callback.onInitSuccess();
    }
}
