package com.ixtavio.overseas.ad.api;

import android.view.View;

/**
 * This is not an IBaseAdListener, so errors arrive through onAdsLoadError, not onError.
 */
public interface IIconAdsListener {

    /**
     * 广告数据加载成功
     *
     * @param data 广告数据
     * @param iconView  icon view
     */
    void onAdLoaded(IMultipleAd data, View iconView);

    /**
     * 广告数据加载时的错误
     *
     * @param errorResult 错误结果
     */
    void onAdsLoadError(IErrorResult errorResult);

}
