package app.ads;

/**
 * Posted 3 seconds after a load failure; each further failure schedules another retry with the
 * same ad unit.
 */
public final class InterstitialReloadAfterLoadError implements Runnable {
    public final InterstitialAdLoadListener2 loadListener;

    public InterstitialReloadAfterLoadError(InterstitialAdLoadListener2 interstitialAdLoadListener2) {
        this.loadListener = interstitialAdLoadListener2;
    }

    @Override
    public final void run() {
        InterstitialAdLoadListener2 loadListener = this.loadListener;
        loadListener.interstitialAd.reqInterstitialAd(loadListener.adUnitId);
    }
}
