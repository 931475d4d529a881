// Stand-in for the myTarget SDK: native ad; shown when the registered view is attached, click on the clickable views.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;
import com.my.target.common.MyTargetStandIn;
import com.my.target.common.models.IAdLoadingError;
import com.my.target.nativeads.banners.NativePromoBanner;
import java.util.List;

public class NativeAd {
    private final int slotId;
    private final MyTargetStandIn.Registration registration = new MyTargetStandIn.Registration();
    private NativeAdListener listener;
    private NativeAdMediaListener mediaListener;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public NativeAdListener getListener() {
        return listener;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativeAdMediaListener getMediaListener() {
        return mediaListener;
    }

    /**
     * Kept but never called here, since no icon or image is loaded; the real SDK calls it as those
     * images load.
     */
    public void setMediaListener(NativeAdMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Answers at once from the slot id, and the video callbacks never fire in this stub.
     */
    public void load() {
        IAdLoadingError error = MyTargetStandIn.loadError(slotId);
        if (error != null) {
            if (listener != null) {
                listener.onNoAd(error, this);
            }
            return;
        }
        if (listener != null) {
            listener.onLoad(new NativePromoBanner(slotId), this);
        }
    }

    public void registerView(View view, List<View> clickableViews) {
        registration.register(view, clickableViews, () -> {
            if (listener != null) {
                listener.onShow(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    public void unregisterView() {
        registration.unregister();
    }

    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd nativeAd);

        void onNoAd(IAdLoadingError error, NativeAd nativeAd);

        void onClick(NativeAd nativeAd);

        void onShow(NativeAd nativeAd);

        void onVideoPlay(NativeAd nativeAd);

        void onVideoPause(NativeAd nativeAd);

        void onVideoComplete(NativeAd nativeAd);
    }

    public interface NativeAdMediaListener {
        void onIconLoad(NativeAd nativeAd);

        void onImageLoad(NativeAd nativeAd);
    }
}
