/*
 * Declares two queries: a version name fetched over a bridge that may throw dispatch or execute
 * exceptions, and a timeout-bounded liveness check for a named process.
 */
package com.heytap.ads.api.inter;

import android.content.Context;

import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

public interface IAdsKitInfoApi{

    String getAdsKitAppVersionName(Context context) throws BridgeDispatchException, BridgeExecuteException;

    boolean isAdsCoreProcessAlive(Context ctx, long maxTimeOutTime, String processName);
}
