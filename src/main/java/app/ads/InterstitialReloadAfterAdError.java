package app.ads;

/**
 * Posted 3 seconds after an ad error in InterstitialAdListener2; re-requests the same ad unit.
 */
public final class InterstitialReloadAfterAdError implements Runnable {
    public final InterstitialAdListener2 listener;

    public InterstitialReloadAfterAdError(InterstitialAdListener2 interstitialAdListener2) {
        this.listener = interstitialAdListener2;
    }

    @Override
    public final void run() {
        InterstitialAdLoadListener2 loadListener = this.listener.loadListener;
        loadListener.interstitialAd.reqInterstitialAd(loadListener.adUnitId);
    }
}
