package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;

import com.ixtavio.overseas.ad.api.pro.exception.StrategyException;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.util.List;
import java.util.Map;

/**
 * Read access to the ad strategy. Each method ending in New declares StrategyException, so callers
 * must handle a failed lookup there. Its older counterpart declares no checked exception.
 * getPosIdInfoDataSync comes in a single-ID form and a list form.
 */
public interface IadStrategyDelegate {

    /**
     * 获取广告策略信息通用数据。
     *
     * @return 广告策略信息通用数据对象
     */
    CommonStrategyInfo getAdStrategyCommonInfo();

    /**
     * 获取市场令牌。
     *
     * @return 市场令牌字符串
     */
    String getMarketToken();

    /**
     * 获取市场返回状态。
     *
     * @return 市场返回状态码
     */
    int getMarketGoback();

    /**
     * 获取市场显示样式。
     *
     * @return 市场显示样式编号
     */
    int getMarketShowStyle();

    /**
     * 获取市场按钮动画状态。
     *
     * @return 市场按钮是否显示动画，true 表示显示，false 表示不显示
     */
    boolean getMarketAtd();

    /**
     * 获取所有渠道的应用信息数据映射。
     *
     * @return 包含所有渠道应用信息数据的映射集合
     */
    Map<Integer, ChannelAppInfoData> getChannelAppInfoDataMap();

    /**
     * 获取所有渠道的应用信息数据映射。
     *
     * @return 包含所有渠道应用信息数据的映射集合
     */

    Map<Integer, ChannelAppInfoData> getChannelAppInfoDataMapNew() throws StrategyException;

    /**
     * 获取指定位置 ID 的广告位信息数据。
     *
     * @param posId 广告位 ID
     * @return 对应广告位的信息数据对象
     */
    PosIdInfoData getPosIdInfoData(String posId);

    /**
     * 获取指定位置 ID 的广告位信息数据。
     *
     * @param posId 广告位 ID
     * @return 对应广告位的信息数据对象
     */
    PosIdInfoData getPosIdInfoDataNew(String posId) throws StrategyException;


    /**
     * 同步获取网络广告位ID对应的PosIdInfoData数据
     *
     * @param context 上下文参数
     * @param posId   广告位ID
     */
    PosIdInfoData getPosIdInfoDataSync(Context context, String posId);

    /**
     * 同步获取一批广告位的PosIdInfoData数据
     *
     * @param context 上下文参数
     * @param posIds  广告位列表
     */
    List<PosIdInfoData> getPosIdInfoDataSync(Context context, List<String> posIds);

    /**
     * 获取指定位置 ID 的实验相关的 ID。
     *
     * @param posId 广告位 ID
     * @return 与该广告位相关的某个字符串标识
     */
    String getExpIds(String posId);

    /**
     * 获取指定位置 ID 的策略 ID。
     *
     * @param posId 广告位 ID
     * @return 该广告位对应的策略 ID 字符串
     */
    String getStrategyId(String posId);

    /**
     * 获取指定渠道的广告源标识。
     *
     * @param channel 广告渠道
     * @return 该渠道对应的广告源标识字符串
     */
    String getAdSource(int channel);

    /**
     * 获取指定位置 ID 的广告类型。
     *
     * @param posId 广告位 ID
     * @return 广告类型编号
     */
    int getStType(String posId);

    /**
     * 获取指定位置 ID 的广告展示位置编号
     *
     * @param posId 广告位 ID
     * @return 广告展示位置编号
     */
    String getPlacementId(String posId);


    /**
     * 判断指定位置 ID 的广告是否处于用户保护时间内。
     *
     * @param posId  广告位 ID
     * @param nowms  当前时间的毫秒数，用于与用户保护时间进行对比
     * @return 如果用户保护时间未到，返回 true；如果已经超过保护时间或无效，返回  false
     */
    boolean isUserProtection(String posId, Long nowms);

    /**
     * Same protection check as the posId overload, but for an already fetched PosIdInfoData. nowms
     * is a boxed Long in both overloads, so implementations can receive null, and unboxing it
     * without a check throws NullPointerException.
     */
    boolean isUserProtection(PosIdInfoData posIdInfoData, Long nowms);
}
