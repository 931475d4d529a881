/*
 * Public entry point for ad strategy configuration: a lazily created singleton that forwards every
 * query to one AdStrategyLoaderImpl. The first init call also starts a background refresh of cloud
 * config. That refresh resolves the region on an IO thread and passes it to four cloud-config
 * managers in a fixed order. Later init calls return at once, and any failure in the refresh is
 * only logged.
 */
package com.ixtavio.overseas.ad.strategy.api;

import kotlin.Triple;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;
import com.ixtavio.overseas.ad.strategy.interapi.AdStrategyLoaderImpl;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigADSKitManager;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostManager;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *
 * 此类用于SDK相关的配置，如策略、初始化等
 *
 * </p>
 */
public class AdStrategyLoader implements IAdStrategyLoader {
    /**
     * Every method except init passes straight through to this one delegate, so caching,
     * validation and exceptions all come from the implementation.
     */
    private final IAdStrategyLoader mAdStrategyLoaderImpl = new AdStrategyLoaderImpl();
    /**
     * Nothing in this class resets this flag, clearStrategy included, so the body of init runs at
     * most once per loader instance.
     */
    private boolean hasInit = false;


    private AdStrategyLoader() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which happens on the
     * first getInstance call, so creation is lazy and done once by class initialization without
     * explicit locking.
     */
    public static AdStrategyLoader getInstance() {
        return SingletonHolder.getInstance();
    }


    private static class SingletonHolder {
        private static final AdStrategyLoader INSTANCE = new AdStrategyLoader();

        static AdStrategyLoader getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void init(final Context context) {
        if (hasInit) {
            return;
        }
        // The flag is set before delegate init runs, so if that init throws, later init calls
        // still return early and do not retry.
        hasInit = true;
        // Delegate init runs synchronously on the caller's thread before the background task is
        // queued.
        mAdStrategyLoaderImpl.init(context);
        // The cloud-config updates run on an IO pool thread, so init returns without waiting for
        // them; the Runnable captures the passed context.
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The region is read once and shared by all four updates, which run in this
                    // order; a throw from one skips those after it.
                    String region = RegionTool.getRegion(context);
                    CloudConfigHostManager.updateCloudConfig(context, region);
                    CloudConfigInitManager.updateCloudConfig(context, region);
                    CloudConfigJsonManager.updateCloudConfig(context, region);
                    CloudConfigADSKitManager.updateADSKitConfig(context, region);
                } catch (Throwable e) {
                    // Catching Throwable keeps any error from the region lookup or the updates
                    // from leaving the pool task; it is logged and otherwise dropped.
                    AdLogUtils.e("AdStrategyLoader", e);
                }
            }
        });
    }

    @Override
    public void refreshStrategy() {
        mAdStrategyLoaderImpl.refreshStrategy();
    }

    @Override
    public void clearStrategy() {
        mAdStrategyLoaderImpl.clearStrategy();
    }

    @Override
    public long getAdServerTimeOut(Context context) {
        return mAdStrategyLoaderImpl.getAdServerTimeOut(context);
    }

    @Override
    public String getAdServerUrl(Context context) {
        return mAdStrategyLoaderImpl.getAdServerUrl(context);
    }

    @Override
    public Triple<Long, Long, Long> getStrategyUpdateTime() {
        return mAdStrategyLoaderImpl.getStrategyUpdateTime();
    }

    @Override
    public Triple<Integer, String, Long> getStrategyLoadErrorInfo() {
        return mAdStrategyLoaderImpl.getStrategyLoadErrorInfo();
    }

    @Override
    public List<PosIdInfoData> getPosIdInfoDataList(Context context, List<String> posIdList) {
        return mAdStrategyLoaderImpl.getPosIdInfoDataList(context,posIdList);
    }

    @Override
    @Deprecated
    public PosIdInfoData getPosIdInfoData(String posId) {
        return mAdStrategyLoaderImpl.getPosIdInfoData(posId);
    }

    @Override
    public PosIdInfoData getPosIdInfoDataNew(String posId) {
        return mAdStrategyLoaderImpl.getPosIdInfoDataNew(posId);
    }

    @Override
    @Deprecated
    public CommonStrategyInfo getCommonStrategyInfo() {
        return mAdStrategyLoaderImpl.getCommonStrategyInfo();
    }

    /**
     * Unlike the deprecated getCommonStrategyInfo, this variant declares StrategyException, which
     * reaches the caller unchanged.
     */
    @Override
    public CommonStrategyInfo getCommonStrategyInfoNew() throws StrategyException {
        return mAdStrategyLoaderImpl.getCommonStrategyInfoNew();
    }
    @Override
    public List<PosIdInfoData> getNeedPreloadAdList() {
        return mAdStrategyLoaderImpl.getNeedPreloadAdList();
    }

    @Override
    public List<PosIdInfoData> getNeedPreloadAdListNew() throws StrategyException {
        return mAdStrategyLoaderImpl.getNeedPreloadAdListNew();
    }

    @Override
    public Map<String, PosIdInfoData> getAutoDisplayAdMap() {
        return mAdStrategyLoaderImpl.getAutoDisplayAdMap();
    }

    /**
     * 返回有效的用户保护时长
     */
    @Override
    public Long getUserProtectionPeriod(String posId) {
        return mAdStrategyLoaderImpl.getUserProtectionPeriod(posId);
    }

    @Override
    public PosIdInfoData getRawPosIdInfoData(String posId) {
        return mAdStrategyLoaderImpl.getRawPosIdInfoData(posId);
    }

    @Override
    public boolean isApkInWhiteList(String pkg, String min_supported_version) {
        return mAdStrategyLoaderImpl.isApkInWhiteList(pkg, min_supported_version);
    }

    @Override
    public String getPlacementId(String posId) {
        return mAdStrategyLoaderImpl.getPlacementId(posId);
    }

    @Override
    public boolean loadAdIgnoreNetState() {
        return mAdStrategyLoaderImpl.loadAdIgnoreNetState();
    }
}
