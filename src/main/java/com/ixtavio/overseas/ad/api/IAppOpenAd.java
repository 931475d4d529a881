/*
 * Declares an app-open ad extending IBaseAd, with a loaded check, a show call that needs an
 * Activity, and a setter for the click-result delegate.
 */
package com.ixtavio.overseas.ad.api;

import android.app.Activity;

import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;

public interface IAppOpenAd extends IBaseAd {

    /**
     * 加载是否完成
     */
    boolean isLoaded();

    /**
     * 显示广告
     */
    void show(Activity activity);


    /**
     * 设置点击结果回调接口
     */
    void setMixAdActionTemplateDelegate(IMixAdActionTemplateDelegate delegate);

}
