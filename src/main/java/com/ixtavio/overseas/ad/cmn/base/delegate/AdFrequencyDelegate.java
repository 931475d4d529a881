package com.ixtavio.overseas.ad.cmn.base.delegate;

import android.content.Context;
import android.util.ArrayMap;

import com.ixtavio.overseas.ad.api.delegate.IAdFrequencyDelegate;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

/**
 * Singleton forwarder; the target is a static field, so setDelegate changes behavior for every
 * caller.
 */
public final class AdFrequencyDelegate implements IAdFrequencyDelegate {
    private AdFrequencyDelegate(){}
    public static final AdFrequencyDelegate INSTANCE = new AdFrequencyDelegate();

    private static IAdFrequencyDelegate delegate;

    @Override
    public void updateAdFrequencyFromStg(ArrayMap<String, PosIdInfoData> posIdInfoDataArrayMap) {
        // Until a delegate is set, this call does nothing.
        if (delegate != null) {
            delegate.updateAdFrequencyFromStg(posIdInfoDataArrayMap);
        }
    }

    @Override
    public void recordAdExpTime(Context context, String posId) {
        if (delegate != null) {
            delegate.recordAdExpTime(context, posId);
        }
    }


    @Override
    public boolean canRequestAd(Context context, PosIdInfoData posIdInfoData) {
        // With no delegate set, ad requests are always allowed.
        return (delegate != null ? delegate.canRequestAd(context, posIdInfoData) : true);
    }

    public final IAdFrequencyDelegate getDelegate() {
        return delegate;
    }

    public final void setDelegate(IAdFrequencyDelegate iAdFrequencyDelegate) {
        delegate = iAdFrequencyDelegate;
    }
}
