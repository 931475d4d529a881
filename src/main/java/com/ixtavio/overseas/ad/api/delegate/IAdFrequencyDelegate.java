package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;
import android.util.ArrayMap;

import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

/**
 * Ad频率约束代理接口，负责控制广告请求的频率和时间间隔
 */
public interface IAdFrequencyDelegate {

    /**
     * 检查是否可以请求广告
     *
     * @param context Android上下文
     * @param posIdInfoData 广告位置信息数据，包含频率控制配置
     * @return true如果可以请求广告，否则false
     */
    boolean canRequestAd(Context context, PosIdInfoData posIdInfoData);

    /**
     * 记录广告过期时间
     *
     * @param context Android上下文
     * @param posId 广告位置ID
     */
    void recordAdExpTime(Context context, String posId);

    /**
     * 从策略中更新广告频率配置
     *
     * @param posIdInfoDataMap 包含策略配置的广告位置信息映射
     */
    void updateAdFrequencyFromStg(ArrayMap<String, PosIdInfoData> posIdInfoDataMap);
}
