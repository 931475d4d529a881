/*
 * Contract for the SDK's strategy loader. It covers init, refreshing and clearing cached strategy,
 * and lookups of per-posId and common strategy data. It also exposes the ad server timeout and
 * URL, preload and auto-display lists, and whitelist checks. AdStrategyLoader implements it by
 * forwarding each call to an AdStrategyLoaderImpl. Several lookups come in a plain form and a New
 * form; only the New forms of common strategy and the preload list declare StrategyException.
 */
package com.ixtavio.overseas.ad.strategy.api;

import kotlin.Triple;

import android.content.Context;

import com.ixtavio.overseas.ad.api.pro.exception.StrategyException;
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *
 * 此类用于SDK相关的配置，如策略、初始化等
 *
 * </p>
 */
public interface IAdStrategyLoader {


    /**
     * 更新app策略信息
     */
    void refreshStrategy();

    /**
     * 清空策略信息缓存
     */
    void clearStrategy();

    /**
     * 获取请求广告的超时时长
     */
    long getAdServerTimeOut(Context context);

    /**
     * 获取广告服务器的url
     */
    String getAdServerUrl(Context context);

    /**
     * 返回策略更新时间信息
     */
    Triple<Long, Long, Long> getStrategyUpdateTime();

    /**
     * 返回策略加载错误信息
     */
    Triple<Integer, String, Long> getStrategyLoadErrorInfo();


    /**
     * 获取posId列表对应的策略信息
     */

    List<PosIdInfoData> getPosIdInfoDataList(Context context, List<String> supportRegion);

    /**
     * 根据posId获取PosIdInfoData
     */
    PosIdInfoData getPosIdInfoData(String posId);

    /**
     * 根据posId获取PosIdInfoData（新方法）
     */
    PosIdInfoData getPosIdInfoDataNew(String posId);

    /**
     * 获取通用策略信息
     */
    CommonStrategyInfo getCommonStrategyInfo();

    /**
     * 获取通用策略信息（新方法）
     */

    CommonStrategyInfo getCommonStrategyInfoNew() throws StrategyException;
    /**
     * 获取需要预加载的广告位策略信息
     */

    List<PosIdInfoData> getNeedPreloadAdList();
    /**
     * 获取需要预加载的广告位策略信息（新方法）
     */

    List<PosIdInfoData> getNeedPreloadAdListNew() throws StrategyException;

    /**
     * 返回需要自动展示的广告填充数据
     */

    Map<String, PosIdInfoData> getAutoDisplayAdMap();

    /**
     * 返回有效的用户保护时长
     */

    Long getUserProtectionPeriod(String posId);

    /**
     * 返回策略中的posId数据，未经业务处理
     */
    PosIdInfoData getRawPosIdInfoData(String posId);

    /**
     * 判断apk是否在白名单，返回是否在白名单
     *
     * @param pkg                   包名
     * @param min_supported_version 核对的版本号
     */
    boolean isApkInWhiteList(String pkg, String min_supported_version);

    /**
     * Returns a placement id string for the given posId; AdStrategyLoader forwards this unchanged
     * to its implementation.
     */
    String getPlacementId(String posId);

    /**
     * Boolean switch supplied by the implementation; AdStrategyLoader passes the result through
     * unchanged.
     */
    boolean loadAdIgnoreNetState();

    /**
     * 初始化策略
     */
    void init(Context context);


}
