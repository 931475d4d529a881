/*
 * Forwards the display events of an app-open ad, which AppOpenLoadListener registers on an ad it
 * shows at once, to the owner's AdsCallback. The callback is reached through the
 * AppOpenLoadListener that created this object. Each event is logged and is forwarded only when a
 * callback is set. Close and expose also update the shared AppOpenAd: expose marks the ad ready,
 * and close clears ready and sets resumeShown.
 */
package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IAdListener;

public final class AppOpenCallbackImpl implements IAdListener {
    public final AppOpenLoadListener loadListener;

    public AppOpenCallbackImpl(AppOpenLoadListener appOpenLoadListener) {
        this.loadListener = appOpenLoadListener;
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClose() {
        AppOpenLoadListener listener = this.loadListener;
        // The flags are updated before the callback is told, so a callback that reads them already
        // sees the closed state.
        listener.appOpenAd.adReady = false;
        listener.appOpenAd.resumeShown = true;
        Log.d("AppOpenAdActivity", "onAdClose: ");
        AdsCallback callback = listener.appOpenAd.callback;
        if (callback != null) {
            callback.onAdClose();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdDismissed() {
        AppOpenLoadListener listener = this.loadListener;
        Log.d("AppOpenAdActivity", "onAdDismissed: ");
        AdsCallback callback = listener.appOpenAd.callback;
        if (callback != null) {
            callback.onAdDismissed();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdError(int errorCode, String errorMsg) {
        AppOpenLoadListener listener = this.loadListener;
        Log.d("AppOpenAdActivity", "onAdError: ");
        AdsCallback callback = listener.appOpenAd.callback;
        if (callback != null) {
            callback.onAdError(errorCode, errorMsg);
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdExpose() {
        AppOpenLoadListener listener = this.loadListener;
        // Unlike AppOpenCloseListener, this close does not clear the stored appOpenAd and does not
        // schedule a new request.
        listener.appOpenAd.adReady = true;
        Log.d("AppOpenAdActivity", "onAdExpose: ");
        AdsCallback callback = listener.appOpenAd.callback;
        if (callback != null) {
            callback.onAdExpose();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAdListener
    public final void onAdClick() {
        AppOpenLoadListener listener = this.loadListener;
        Log.d("AppOpenAdActivity", "onAdClick: ");
        AdsCallback callback = listener.appOpenAd.callback;
        if (callback != null) {
            callback.onAdClick();
        }
    }
}
