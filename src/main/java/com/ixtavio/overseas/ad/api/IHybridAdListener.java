package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.api.template.ITemplateAd;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;

import java.util.List;

/**
 * 混合广告加载监听器
 */
public interface IHybridAdListener extends IBaseAdListener {
    /**
     * 广告数据加载成功
     */
    void onInterstitialAdLoaded(IInterstitialAd ad);

    /**
     * 广告数据加载成功
     */
    void onRewardedAdLoaded(IRewardedAd ad);

    /**
     * 广告数据加载成功
     */
    void onAppOpenAdLoaded(IAppOpenAd interstitialAd);

    /**
     * 标准对接模版广告加载成功回调
     */
    void onStandardAdLoaded(List<? extends IStandardAd> appList);

    /**
     * 模板对接广告加载成功回调
     */
    void onTemplateAdLoaded(ChannelPlacement.PosType adPosType, ChannelPlacement.PosStyle adPosStyle, ITemplateAd templateLists);


    /**
     * 广告数据加载失败
     */
    @Override
    void onError(IErrorResult errorResult);
}
