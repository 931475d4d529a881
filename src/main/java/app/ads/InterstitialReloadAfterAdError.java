package app.ads;

/**
 * Posted 3 seconds after an ad error in InterstitialAdListener; re-requests the same ad unit.
 */
public final class InterstitialReloadAfterAdError implements Runnable {
    public final InterstitialAdListener listener;

    public InterstitialReloadAfterAdError(InterstitialAdListener interstitialAdListener) {
        this.listener = interstitialAdListener;
    }

    @Override
    public final void run() {
        InterstitialAdLoadListener loadListener = this.listener.loadListener;
        loadListener.interstitialAd.reqInterstitialAd(loadListener.adUnitId);
    }
}
