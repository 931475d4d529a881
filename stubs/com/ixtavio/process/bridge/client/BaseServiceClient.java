/*
 * Stand-in for the process bridge client, which calls methods of a service in another app (the
 * system app that hosts the ad kit). That app is not on this machine, so callForResult fails with
 * a BridgeDispatchException, as the bridge reports an absent target.
 */
package com.ixtavio.process.bridge.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

public abstract class BaseServiceClient {
    public static final int CODE_MAIN_THREAD = 101001;
    public static final int CODE_NO_TARGET = 102001;
    public static final int CODE_NULL_RESULT = 102003;

    protected final Context mContext;
    protected final String mTargetIdentify;
    protected final Bundle mExtras;
    protected String[] defaultActions = new String[0];

    protected BaseServiceClient(Context context, String targetIdentify, Bundle extras) {
        mContext = context;
        mTargetIdentify = targetIdentify;
        mExtras = extras;
    }

    protected abstract String getTargetClass();

    /**
     * Remote calls block, so they may not run on the main thread.
     */
    protected void checkMainThread() throws BridgeExecuteException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new BridgeExecuteException("can not call on the main thread", CODE_MAIN_THREAD);
        }
    }

    protected Object callForResult(Context context, String targetClass, String targetIdentify, int methodId)
            throws BridgeExecuteException, BridgeDispatchException {
        throw new BridgeDispatchException("no service answers " + getTargetClass(), CODE_NO_TARGET);
    }

    /**
     * A null result is allowed only for object types.
     */
    protected void checkNullResultType(Object result, Class<?> type) throws BridgeExecuteException {
        if (result == null && type.isPrimitive()) {
            throw new BridgeExecuteException("null result for " + type.getName(), CODE_NULL_RESULT);
        }
    }
}
