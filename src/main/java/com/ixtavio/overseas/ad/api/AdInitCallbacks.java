/*
 * Tracks SDK initialization progress in static volatile flags and a channel map, and passes each
 * stage event on to every registered IInitCallback listener. Callers register through addCallback.
 * The init code then calls init, the strategy, channel and mixed-ad completion methods, and
 * finally onInitComplete, which empties the listener list. Each dispatch loop catches Throwable
 * per listener and logs it, so one failing listener does not stop the rest. All state is static,
 * and INSTANCE carries none of its own.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告SDK初始化回调管理器
 */
public final class AdInitCallbacks {
    private static final String tag = "AdInitCallbacks";
    public static final AdInitCallbacks INSTANCE = new AdInitCallbacks();
    /**
     * A copy-on-write list, so each dispatch loop walks a snapshot: a listener that adds or
     * removes callbacks while being called does not disturb the loop in progress.
     */
    private static final CopyOnWriteArrayList<IInitCallback> callbackList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the int passed as the first argument of onChannelInitComplete; checkChannelComplete
     * only tests whether that key has an entry.
     */
    private static final ConcurrentHashMap<Integer, ChannelAppInfoData> initCompleteChannelMap = new ConcurrentHashMap<>();

    /**
     * These flags are volatile, so a flag set on the init thread is seen by readers on other
     * threads; no shown code sets any of them back to false.
     */
    private static volatile boolean hasInitComplete; //init接口调用完成，异步初始化完成
    private static volatile boolean hasStartInit;//init接口调用后就不再是false
    private static volatile boolean hasStrategyInitComplete; //策略初始化完成
    private static volatile boolean hasMixAdInitComplete; // 本地混合广告初始化完成

    private AdInitCallbacks() {
    }

    public static void init() {
        hasStartInit = true;
    }

    public static final boolean getHasInitComplete() {
        return hasInitComplete;
    }

    public static final boolean getHasStartInit() {
        return hasStartInit;
    }

    public static final boolean getHasStrategyInitComplete() {
        return hasStrategyInitComplete;
    }

    public static final boolean getHasMixAdInitComplete() {
        return hasMixAdInitComplete;
    }

    /**
     * 策略初始化完成回调
     */
    public static final void onStrategyInitComplete() {
        hasStrategyInitComplete = true;

        for (IInitCallback delegate : callbackList) {
            try {
                delegate.onStrategyInitComplete();
            } catch (Throwable e) {
                AdLogUtils.e(tag, e);
            }
        }
    }

    /**
     * 渠道初始化完成回调
     */
    public static final void onChannelInitComplete(int channelErrCode, ChannelAppInfoData channelApp, boolean hasStrategyInit) {
        // ConcurrentHashMap rejects null values, so channelApp must be non-null or put throws
        // before any listener is called; a repeat call with the same code overwrites the earlier
        // entry.
        initCompleteChannelMap.put(channelErrCode, channelApp);
        for (IInitCallback delegate : callbackList) {
            try {
                delegate.onChannelInitComplete(channelErrCode, channelApp);
            } catch (Throwable e) {
                AdLogUtils.e(tag, e);
            }
        }
    }

    public static final void onMixAdInitComplete() {
        hasMixAdInitComplete = true;

        for (IInitCallback delegate : callbackList) {
            try {
                delegate.onMixAdInitComplete();
            } catch (Throwable e) {
                AdLogUtils.e(tag, e);
            }
        }
    }

    /**
     * 初始化完成回调
     */
    public static final void onInitComplete() {
        TraceUtil.endSection();
        // Set before dispatch, so a listener that calls getHasInitComplete inside onInitComplete
        // already sees true.
        hasInitComplete = true;

        for (IInitCallback delegate : callbackList) {
            try {
                delegate.onInitComplete();
            } catch (Throwable e) {
                AdLogUtils.e(tag, e);
            }
        }
        // 所有callback只会收到一次onInitComplete回调，此时clear掉
        clear();
    }

    /**
     * 判断某个ssp是否已经初始化完成
     *
     * @return true已初始化  false 未初始化
     */

    public static final boolean checkChannelComplete(int spChannel) {
        // True once onChannelInitComplete has run with this value as its first argument, e.g.
        // after onChannelInitComplete(3, data, false), checkChannelComplete(3) returns true.
        ChannelAppInfoData channelData = initCompleteChannelMap.get(spChannel);
        if (channelData != null) {
            return true;
        }

        return false;
    }

    /**
     * 添加初始化回调，已存在的callback不会重复添加
     */
    public static final void addCallback(IInitCallback callback) {
        // Null is ignored, and the contains check keeps at most one entry per callback as judged
        // by equals.
        if (callback != null) {
            if (!callbackList.contains(callback)) {
                callbackList.add(callback);
            }
        }
    }

    /**
     * 移除callback
     */
    public static final void removeCallback(IInitCallback callback) {
        if (callback != null) {
            if (callbackList.contains(callback)) {
                callbackList.remove(callback);
            }
        }
    }

    /**
     * Drops every listener; a callback added after onInitComplete has cleared the list hears only
     * later events, with no replay of earlier ones, so the getHas flags are the way to learn past
     * progress.
     */
    public static final void clear() {
        callbackList.clear();
    }
}
