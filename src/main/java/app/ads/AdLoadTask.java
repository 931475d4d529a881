/*
 * Wraps one rewarded-ad load request as a Runnable that can be queued on an executor or handler;
 * running it passes the stored params to loader.loadAd.
 */
package app.ads;

import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class AdLoadTask implements Runnable {
    public final RewardedAdLoader loader;
    public final ReqNativeAdParams params;

    public AdLoadTask(RewardedAdLoader rewardedAdLoader, ReqNativeAdParams reqNativeAdParams) {
        this.loader = rewardedAdLoader;
        this.params = reqNativeAdParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.loader.loadAd(this.params);
    }
}
