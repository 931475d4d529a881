/*
 * Shows the rewarded ad stored on the owner and passes a RewardCloseCallback, so a reward reaches
 * the owner's callback. When the ad is missing or no longer valid, or the network is down, it logs
 * and shows a short toast instead. In those cases no new load is started.
 */
package app.ads;

import android.util.Log;
import android.widget.Toast;

import com.elterio.admob.overseasadsbridge.Ads.RewardedAd;
import com.elterio.admob.overseasadsbridge.Utils.NetworkUtils;
import com.ixtavio.overseas.ad.api.IBaseAd;

public final class RewardedShowTask implements Runnable {
    public final RewardedAd rewardedAd;

    public RewardedShowTask(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RewardedAd owner = this.rewardedAd;
        IBaseAd iBaseAd = owner.rewardedAd;
        if (iBaseAd != null && iBaseAd.isAdValid()) {
            // Validity is checked before the network, so a missing ad is logged as missing even
            // while offline.
            if (!NetworkUtils.isNetworkAvailable(owner.uiActivity)) {
                Log.d("RewardedAdActivity", "Network status anomaly");
                Toast.makeText(owner.uiActivity, "Advertisement not ready", Toast.LENGTH_SHORT).show();
                return;
            } else {
                owner.rewardedAd.show(owner.uiActivity, new RewardCloseCallback(this));
                return;
            }
        }
        Log.d("RewardedAdActivity", "mIRewardedAd is null || mIRewardedAd is not isAdValid!");
        Toast.makeText(owner.uiActivity, "Advertisement not ready", Toast.LENGTH_SHORT).show();
    }
}
