package com.ixtavio.overseas.ad.api.template;

import android.content.Context;
import android.view.ViewGroup;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;

/**
 * Base of the template ads: holds the context, the root view once built, the host's listener and
 * click delegate, and tells the listener of clicks, exposes and closes.
 */
public abstract class AbstractTemplateAd implements ITemplateAd {
    protected Context mContext;
    protected ViewGroup templateAdViewRootContainer;
    /**
     * True in the lock-screen scene: a click first asks the user to unlock.
     */
    protected boolean needCheckScreenLock;
    protected volatile boolean mIsDestroy;
    protected IAdListener mAdListener;
    protected IMixAdActionTemplateDelegate mMixAdActionTemplateDelegate;

    public AbstractTemplateAd(Context context) {
        this.mContext = context;
    }

    protected void resetContext(Context context) {
        if (context != null) {
            this.mContext = context;
        }
    }

    /**
     * A template sits inside the host's own content, so exposure waits until nothing covers it.
     */
    protected boolean needCheckAdViewCoverInsert() {
        return true;
    }

    @Override
    public void setAdListener(IAdListener listener) {
        this.mAdListener = listener;
    }

    @Override
    public void setMixAdActionTemplateDelegate(IMixAdActionTemplateDelegate delegate) {
        this.mMixAdActionTemplateDelegate = delegate;
    }

    protected void onAdClick() {
        IAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdClick();
        }
    }

    protected void onAdExpose() {
        IAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdExpose();
        }
    }

    protected void onAdClose() {
        IAdListener listener = mAdListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * The user closed the ad: the listener hears it, then the ad is destroyed.
     */
    protected void closeAd() {
        onAdClose();
        destroy();
    }

    @Override
    public void refreshTemplateView(Context context) {
        buildTemplateView(context);
    }

    @Override
    public void refreshTemplateView(Context context, TemplateAdViewAttributes attributes) {
        buildTemplateView(context, attributes);
    }

    /**
     * The views take their day or night resources when they are bound again.
     */
    @Deprecated
    @Override
    public void switchUiMode(boolean isDarkModel) {
        if (mContext != null && templateAdViewRootContainer != null) {
            refreshTemplateView(mContext);
        }
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    public int getPosType() {
        return 0;
    }

    @Override
    public int getPosStyle() {
        return 0;
    }

    @Override
    public void destroy() {
        mIsDestroy = true;
        mAdListener = null;
        mMixAdActionTemplateDelegate = null;
    }
}
