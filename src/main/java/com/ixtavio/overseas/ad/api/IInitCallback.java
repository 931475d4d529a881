package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

/**
 * Progress of the SDK init started by AdLoaderManager.init: the strategy, each third-party
 * channel, the own-ad SDK, and the end of the whole init.
 */
public interface IInitCallback {
    void onStrategyInitComplete();

    void onChannelInitComplete(int channel, ChannelAppInfoData channelAppInfoData);

    void onMixAdInitComplete();

    void onInitComplete();
}
