// Stand-in for the myTarget SDK: banner view (a plain FrameLayout); shown when attached, click on performClick.
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.my.target.common.MyTargetStandIn;
import com.my.target.common.models.IAdLoadingError;

public class MyTargetView extends FrameLayout {
    private int slotId;
    private AdSize adSize = AdSize.ADSIZE_320x50;
    private MyTargetViewListener listener;
    private boolean loaded;
    private boolean shown;

    public MyTargetView(Context context) {
        super(context);
        setClickable(true);
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public MyTargetViewListener getListener() {
        return listener;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once from the slot id and puts no ad content in the view, unlike the real SDK,
     * which fetches and renders the banner inside it.
     */
    public void load() {
        IAdLoadingError error = MyTargetStandIn.loadError(slotId);
        loaded = error == null;
        shown = false;
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onNoAd(error, this);
            return;
        }
        listener.onLoad(this);
        if (isAttachedToWindow()) {
            reportShow();
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    @Override
    public boolean performClick() {
        if (loaded && listener != null) {
            listener.onClick(this);
        }
        return super.performClick();
    }

    private void reportShow() {
        if (loaded && !shown && listener != null) {
            shown = true;
            listener.onShow(this);
        }
    }

    public static final class AdSize {
        /**
         * These sizes carry no dimensions and nothing here reads them, unlike the real SDK's
         * sizes.
         */
        public static final AdSize ADSIZE_320x50 = new AdSize();
        public static final AdSize ADSIZE_300x250 = new AdSize();

        private AdSize() {
        }
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView myTargetView);

        void onNoAd(IAdLoadingError error, MyTargetView myTargetView);

        void onShow(MyTargetView myTargetView);

        void onClick(MyTargetView myTargetView);
    }
}
