/*
 * Posted by RewardedAdSession three seconds after a load error; it requests the same posId again
 * on the owning RewardedAd.
 */
package app.ads;

public final class RewardedRetryTask implements Runnable {
    public final RewardedAdSession session;

    public RewardedRetryTask(RewardedAdSession session) {
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        session.rewardedAd.reqRewardAd(session.posId);
    }
}
