/*
 * Facade contract of the SDK entry point: three init forms, removal of an init callback, exit,
 * version and build-time queries, debug log and debug tools, a per-position strategy check, and
 * the setter of the consent TC string.
 */
package com.ixtavio.overseas.ad.interapi;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.api.params.InitParams;

/**
 * What AdLoaderManager offers and forwards to AdLoaderManagerImpl.
 */
public interface AdLoaderManagerApi {
    void init(Context context, String appKey, String appSecret, String region);

    void init(Context context, String appKey, String appSecret, String region, InitParams initParams);

    void init(InitParams param, IInitCallback callback);

    void removeInitCallback(IInitCallback callback);

    void exit(Context context);

    String getSdkVerName();

    int getSdkVerCode();

    String getSdkBuildTime();

    void openDebugLog(Context inputContext);

    boolean isDevSDK();

    boolean hasAdStrategy(Context context, String posId);

    void showThirdSdkDebugger(Context inputContext, int spChannelCode);

    void setTCString(String tcString);
}
