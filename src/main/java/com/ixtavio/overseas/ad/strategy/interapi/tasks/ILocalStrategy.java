/*
 * Contract for the locally stored ad strategy. An implementation can be updated from a server
 * response, cleared, probed for existence, and queried for the common strategy or for one
 * placement's strategy; each getter is paired with a New variant. It also keeps per-placement
 * load-error records: a code and message pair goes in, and a triple with an extra Long comes back.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks;

import kotlin.Pair;
import kotlin.Triple;

import com.ixtavio.overseas.ad.api.pro.exception.StrategyException;
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.StrategyResponseData;

public interface ILocalStrategy {

    /**
     * 清空本地策略数据
     */
    void clearStrategy();

    void doUpdate(StrategyResponseData response);

    /**
     * 查询本地是否存在策略
     */
    boolean isExistStrategyInLocal();

    /**
     * 获取通用策略
     */
    CommonStrategyInfo getCommonStrategyInfo();
    /**
     * Unlike getCommonStrategyInfo, this declares the checked StrategyException, so callers must
     * handle a failed lookup.
     */
    CommonStrategyInfo getCommonStrategyInfoNew() throws StrategyException;

    /**
     * 获取广告位策略
     */
    PosIdInfoData getPosInfoByPosID(String posId);
    PosIdInfoData getPosInfoByPosIDNew(String posId);

    /**
     * 获取原始的PosIDInfoData
     *@param posId 广告位Id
     * @return PosIdInfoData 广告位信息
     */
    PosIdInfoData getRawPosIdInfoData(String posId);


    /**
     *
     * @param posId 广告位ID
     * @param cachedAdResult 缓存下来的广告数据
     */
    void saveStrategyLoadErrorInfo(String posId, Pair<Integer, String> cachedAdResult);

    /**
     *
     * @param posId 广告位Id
     * @return 广告位加载错误信息类
     */
    Triple<Integer, String, Long> getStrategyLoadErrorInfo(String posId);

    /**
     * Takes no posId, so it is not scoped to a single placement the way the save and get methods
     * are.
     */
    void clearStrategyLoadErrorInfo();
}
