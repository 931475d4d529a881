/*
 * Relays ad callbacks to a single replaceable listener. The shared INSTANCE is itself an
 * IAdListener, so it can be handed out wherever a listener is expected, and each of its five
 * callbacks forwards to whatever static adListener is current. While no listener is set, callbacks
 * are only logged. It also holds a static, insertion-ordered map of AdData.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InterstitialPicAdListener implements IAdListener {

    public static final InterstitialPicAdListener INSTANCE = new InterstitialPicAdListener();

    private static Map<String, AdData> adDataMap = new LinkedHashMap<>();

    private static IAdListener adListener = null;

    public final Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    private InterstitialPicAdListener() {
    }

    /**
     * destroy runs first, so the outgoing listener is logged and cleared before the new one is
     * stored; only one listener is held at a time, and passing null leaves none.
     */
    public final static void addAdListener(IAdListener listener) {
        destroy();
        AdLogUtils.d("InterstitialPicAdListener", "addInterstitialPicListener...adListener=" + listener);
        adListener = listener;
    }

    public final static void destroy() {
        AdLogUtils.d("InterstitialPicAdListener", "destroy...adListener=" + adListener);
        adListener = null;
    }

    @Override
    public void onAdClick() {
        AdLogUtils.d("InterstitialPicAdListener", "onAdClick...adListener=" + adListener);
        // Callbacks can arrive after destroy has cleared the listener, so each forward is guarded
        // by a null check.
        if (null != adListener) {
            adListener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        AdLogUtils.d("InterstitialPicAdListener", "onAdClose...adListener=" + adListener);
        if (null != adListener) {
            adListener.onAdClose();
        }
    }

    @Override
    public void onAdDismissed() {
        AdLogUtils.d("InterstitialPicAdListener", "onAdDismissed...adListener=" + adListener);
        if (null != adListener) {
            adListener.onAdDismissed();
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        AdLogUtils.d("InterstitialPicAdListener", "onAdError...adListener=" + adListener + ", errCode=" + errorCode + ", errMsg=" + errorMsg);
        if (null != adListener) {
            adListener.onAdError(errorCode, errorMsg);
        }
    }

    @Override
    public void onAdExpose() {
        AdLogUtils.d("InterstitialPicAdListener", "onAdExpose...adListener=" + adListener);
        if (null != adListener) {
            adListener.onAdExpose();
        }
    }
}
