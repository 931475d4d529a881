/*
 * Posted by RewardedAdListenerImpl three seconds after an ad error; it requests a new rewarded ad
 * for the session's posId.
 */
package app.ads;

public final class RewardedReloadTask implements Runnable {
    public final RewardedAdListenerImpl listener;

    public RewardedReloadTask(RewardedAdListenerImpl listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        listener.session.rewardedAd.reqRewardAd(listener.session.posId);
    }
}
