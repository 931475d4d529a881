package com.ixtavio.overseas.ad.api;

import android.app.Activity;
import android.view.View;

/**
 * bindActivityLifeCycle takes the Activity whose lifecycle this banner follows.
 */
public interface IBannerAd extends IMultipleAd {

    /**
     * 获取Banner广告视图
     *
     * @return Banner广告的View
     */
    View getAdView();

    /**
     * 获取banner广告的高度
     *
     * @return 广告高度
     */
    int getBannerHeight();


    /**
     * banner ad绑定activity 生命周期
     */
    void bindActivityLifeCycle(Activity activity);

}
