package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.api.pro.BaseChannelLoaderPro;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

import java.util.Map;

/**
 * Bridge to the third-party ad SDKs. The integer channel passed to getChannelLoader and
 * showThirdSdkDebugger uses the same constants as the keys of the map given to init. The loader
 * type is fully wildcarded, so callers must cast to reach channel-specific types.
 */
public interface IThirdAdSdkDelegate {

    /**
     * 初始化第三方广告 SDK。
     *
     * @param params             初始化参数，包含初始化所需的配置信息
     * @param channelAppInfoMap  各个广告渠道的应用信息映射，键为广告渠道常量，值为对应的渠道应用信息
     */
    void init(InitParams params, Map<Integer, ? extends ChannelAppInfoData> channelAppInfoMap);

    /**
     * 根据广告渠道获取对应的渠道加载器。
     *
     * @param channel 广告渠道常量，用于指定要获取的渠道加载器
     * @return 对应广告渠道的渠道加载器，以 BaseChannelLoaderPro 类型返回
     */
    BaseChannelLoaderPro<?, ?, ?> getChannelLoader(int channel);


    /**
     * 创建一个模板广告对象。
     *
     * @param context      应用的上下文，用于创建广告对象时所需的环境信息
     * @param multipleAd   多广告管理对象，用于管理多个广告实例
     * @return 创建好的模板广告对象
     */
    AbstractTemplateAd createTemplateAd(Context context, IMultipleAd multipleAd);

    /**
     * 获取第三方原生广告布局视图。
     *
     * @param context    应用的上下文，用于创建广告布局视图时所需的环境信息
     * @param nativeAd   原生广告对象，包含广告的相关数据和信息
     * @return 第三方原生广告布局视图对象
     */
    AbsNativeAdLayout getThirdNativeAdLayout(Context context, INativeAd nativeAd);

    /**
     * 展示第三方广告 SDK 的调试界面。
     *
     * @param context 应用的上下文，用于启动调试器时所需的环境信息
     * @param channel 广告渠道常量，用于指定要调试的广告渠道
     */
    void showThirdSdkDebugger(Context context, int channel);


}
