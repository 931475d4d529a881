package com.ixtavio.overseas.ad.api;

/**
 * vast 广告回调
 **/

public interface IVastAdListener {


    /**
     * 视频加载完成
     */
    void onAdLoaded();

    /**
     * 开始播放
     */
    void onAdStart();

    /**
     * 点击
     */
    void onAdClick();

    /**
     * 暂停
     */
    void onAdPause();

    /**
     * 取消暂停
     */
    void onAdResume();

    /**
     * 跳过
     */
    void onAdSkip();

    /**
     * 完成播放
     */
    void onAdComplete();

    /**
     * 关闭
     */
    void onClose();

    /**
     * 退出
     */
    void onExit();

    /**
     * 错误回调
     */
    void onAdError(int code, String msg);
}
