package app.ads;

import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.elterio.admob.overseasadsbridge.Interface.AdsCallback;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;

/**
 * Load listener for one app-open request. requestTime is the request's wall-clock millis and
 * decides whether the ad is shown now.
 */
public final class AppOpenLoadListener implements IAppOpenAdListener {
    public final AppOpenAd appOpenAd;
    public final long requestTime;

    public AppOpenLoadListener(AppOpenAd appOpenAd, long requestTime) {
        this.appOpenAd = appOpenAd;
        this.requestTime = requestTime;
    }

    @Override // com.ixtavio.overseas.ad.api.IAppOpenAdListener
    public final void onAppOpenAdLoaded(IAppOpenAd mIAppOpen) {
        AppOpenAd owner = this.appOpenAd;
        Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: ");
        long currentTimeMillis = System.currentTimeMillis();
        long j = this.requestTime;
        // show immediately only if the ad arrived within 5 seconds of the request
        if (currentTimeMillis - j < 5000) {
            // Only an ad shown immediately gets AppOpenCallbackImpl. It is registered before show
            // so events raised during show reach it.
            mIAppOpen.registerAdListener(new AppOpenCallbackImpl(this));
            Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: Show Start ");
            mIAppOpen.show(owner.uiActivity);
            Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: Show End ");
        } else {
            Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: Time Out");
            // A late ad is stored for a later show instead of being shown. For example, one that
            // loads 7000 ms after the request. Like a cached ad, it gets AppOpenCloseListener, so
            // its close schedules a new request.
            mIAppOpen.registerAdListener(new AppOpenCloseListener(new AppOpenAdLoadListener(owner)));
            owner.appOpenAd = mIAppOpen;
        }
        // onAdLoaded is reported in both cases.
        AdsCallback callback = owner.callback;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override // com.ixtavio.overseas.ad.api.IAppOpenAdListener
    public final void onError(IErrorResult errorResult) {
        int errCode = errorResult.getErrCode();
        String errMsg = errorResult.getErrMsg();
        Log.e("AppOpenAdActivity", "onError:  Code:" + errCode + "   Msg:" + errMsg);
        // Allows up to five automatic retries per AppOpenAd. Counts 0 to 4 each trigger one, and
        // the count is raised after the request. The error still reaches the callback every time.
        if (appOpenAd.requestCount < 5) {
            appOpenAd.reqAppOpenAd();
            this.appOpenAd.requestCount++;
        }
        AdsCallback callback = this.appOpenAd.callback;
        if (callback != null) {
            callback.onAdError(errorResult.getErrCode(), errorResult.getErrMsg());
        }
    }
}
