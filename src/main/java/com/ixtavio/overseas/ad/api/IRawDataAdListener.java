package com.ixtavio.overseas.ad.api;

/**
 * 返回原始广告数据的广告监听器
 *
 * @param <OutData> 期望返回的数据
 */
public interface IRawDataAdListener<OutData> extends IBaseAdListener {


    /**
     * 回调广告数据
     *
     * @param outData 返回OutData类型的数据
     */
    void onRawDataAdLoaded(OutData outData);

    /**
     * 错误回调
     *
     * @param errorResult 错误结果
     */
    @Override
    void onError(IErrorResult errorResult);
}
