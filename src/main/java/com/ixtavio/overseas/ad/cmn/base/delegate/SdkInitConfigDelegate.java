package com.ixtavio.overseas.ad.cmn.base.delegate;

import android.content.Context;

import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate;

/**
 * Forwards to a static delegate; with none set, every check answers false.
 */
public final class SdkInitConfigDelegate implements ISdkInitConfigDelegate{
    private SdkInitConfigDelegate(){}
    public static final SdkInitConfigDelegate INSTANCE = new SdkInitConfigDelegate();

    private static ISdkInitConfigDelegate sdkInitConfigDelegate;

    @Override
    public boolean canInit(Context context, Integer networkCode, String adRequestExt) {
        // No delegate set means initialization is never allowed.
        return sdkInitConfigDelegate == null ? false : sdkInitConfigDelegate.canInit(context,networkCode,adRequestExt);
    }

    @Override
    public boolean isGDPR() {
        return sdkInitConfigDelegate == null ? false : sdkInitConfigDelegate.isGDPR();
    }

    public final ISdkInitConfigDelegate getSdkInitConfigDelegate() {
        return sdkInitConfigDelegate;
    }

    public final void setSdkInitConfigDelegate(ISdkInitConfigDelegate sdkInitConfigDelegate) {
        SdkInitConfigDelegate.sdkInitConfigDelegate = sdkInitConfigDelegate;
    }
}
