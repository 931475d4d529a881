/*
 * Posted three seconds after a load error by InterstitialAdLoadListener; it re-requests an
 * interstitial for the same ad unit through the owning InterstitialAd.
 */
package app.ads;

public final class InterstitialReloadAfterLoadError implements Runnable {
    public final InterstitialAdLoadListener loadListener;

    public InterstitialReloadAfterLoadError(InterstitialAdLoadListener interstitialAdLoadListener) {
        this.loadListener = interstitialAdLoadListener;
    }

    @Override
    public final void run() {
        loadListener.interstitialAd.reqInterstitialAd(loadListener.adUnitId);
    }
}
