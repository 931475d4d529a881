/*
 * Handles the result of loading an app-open ad. On success it attaches an AppOpenCloseListener to
 * the ad and stores the ad in the owning AppOpenAd. On failure it logs the error code and message,
 * then posts an AppOpenErrorTask to the main looper three seconds later.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;

public final class AppOpenAdLoadListener implements IAppOpenAdListener {
    public final AppOpenAd appOpenAd;

    public AppOpenAdLoadListener(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    @Override // com.ixtavio.overseas.ad.api.IAppOpenAdListener
    public final void onAppOpenAdLoaded(IAppOpenAd iAppOpenAd) {
        Log.d("AppOpenAdActivity", "onAppOpenAdLoaded: ");
        iAppOpenAd.registerAdListener(new AppOpenCloseListener(this));
        // The ad is stored only after its close listener is registered, so whatever later reads
        // appOpenAd.appOpenAd gets an ad that already reports closes.
        this.appOpenAd.appOpenAd = iAppOpenAd;
    }

    @Override
    public final void onError(IErrorResult errorResult) {
        Log.e("AppOpenAdActivity", "onError:  Code:" + errorResult.getErrCode() + "   Msg:" + errorResult.getErrMsg());
        new Handler(Looper.getMainLooper()).postDelayed(new AppOpenErrorTask(this), 3000L);
    }
}
