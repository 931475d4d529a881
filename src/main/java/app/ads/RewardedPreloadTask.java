/*
 * Creates the owner's RewardedAdLoader for a context and posId and starts a preload with default
 * params. It replaces any previous loader on the owner, and RewardedLoadTask later reads ads from
 * this loader's memory.
 */
package app.ads;

import android.content.Context;

import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

public final class RewardedPreloadTask implements Runnable {
    public final RewardedAd rewardedAd;
    public final Context context;
    public final String posId;

    public RewardedPreloadTask(RewardedAd rewardedAd, Context context, String posId) {
        this.rewardedAd = rewardedAd;
        this.context = context;
        this.posId = posId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RewardedAd owner = this.rewardedAd;
        owner.loader = new RewardedAdLoader(this.context, this.posId, null);
        owner.loader.preLoadAd(new ReqNativeAdParams.Builder().build());
    }
}
