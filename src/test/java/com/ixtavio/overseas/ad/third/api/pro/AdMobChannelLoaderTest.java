/*
 * Drives the AdMob channel loader (channel 1) directly, below the strategy layer, for
 * interstitial, rewarded, app-open, banner and native ads. setUp allows the channels through a
 * cloud config, initialises the loader with its app id, and registers ThirdTemplateAdFactory with
 * ThirdSdkDelegate. Each test then builds a ChannelReqContext, loads off the main thread through
 * ChannelTestSupport and shows the ad. It checks the order of the events that the shared
 * RecordingListener collected. A load of the placement "ca-unit-fail" is expected to throw the
 * channel's error instead.
 */
package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext;
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory;
import com.ixtavio.overseas.ad.third.interapi.ThirdMediationAdExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A placement of the AdMob channel loads through the Google stand-in and shows back to the ad's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdMobChannelLoaderTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with an empty listener.
     */
    private final ChannelTestSupport.RecordingListener listener = new ChannelTestSupport.RecordingListener();
    /**
     * Alias of the listener's own list, read by the assertions.
     */
    private final List<String> events = listener.events;

    @Before
    public void setUp() throws Exception {
        // Runs before the loader is initialised, because the region's cloud config decides whether
        // a channel may start.
        ChannelTestSupport.allowEveryChannel();
        // The loader is initialised once per test with channel 1 and its app id, before any load.
        AdMobChannelLoader.INSTANCE.init(new ChannelAppInfoData(1, "ca-app-pub-standin"));
        // As DelegateInitializer joins them: the SDK asks ThirdSdkDelegate for a channel's loader.
        ThirdSdkDelegate.INSTANCE.setDelegate(ThirdTemplateAdFactory.INSTANCE);
    }

    /**
     * Defaults the style to FULL, used by the interstitial, rewarded and app-open requests.
     */
    private static ChannelReqContext request(ChannelPlacement.PosType type, String placementId) {
        return request(type, ChannelPlacement.PosStyle.FULL, placementId);
    }

    private static ChannelReqContext request(ChannelPlacement.PosType type, ChannelPlacement.PosStyle style,
                                             String placementId) {
        // Builds a channel-1 request whose posId is the placement with a "pos-" prefix, so
        // "ca-unit-interstitial" gives the "pos-ca-unit-interstitial" checked below.
        return ChannelTestSupport.request(1, type, style, "pos-" + placementId, placementId);
    }

    /** Loads run off the main thread (the SDK is called on it), so the main looper runs until the load returns. */
    private static List<IMultipleAd> load(ChannelReqContext context) throws Exception {
        // The loader is fetched through ThirdSdkDelegate, the path the SDK takes, and not from
        // AdMobChannelLoader.INSTANCE directly.
        return ChannelTestSupport.runOffMain(() -> ThirdSdkDelegate.INSTANCE.getChannelLoader(1).requestAd(context));
    }

    @Test
    public void interstitialLoadsAndReportsItsShowToTheListener() throws Exception {
        List<IMultipleAd> ads = load(request(ChannelPlacement.PosType.INTERSTITIAL, "ca-unit-interstitial"));
        // Only the first ad of the returned list is used.
        IInterstitialAd ad = (IInterstitialAd) ads.get(0);
        assertEquals(1, ad.getChannel());
        assertEquals("pos-ca-unit-interstitial", ad.getPosId());
        assertTrue(ad.isLoaded());

        ThirdMediationAdExt mediation = (ThirdMediationAdExt) ad;
        // Before the show, the report eCPM is the label ECPM_NULL.
        assertEquals("no paid event yet", "ECPM_NULL", mediation.getShowEcpmForReport());

        ad.registerAdListener(listener);
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        // Only the first four events are compared, in order, so events that come later do not fail
        // the check.
        assertEquals(List.of("expose", "click", "dismissed", "close"), events.subList(0, 4));
        // Above 0 once the paid event has arrived during the show.
        assertTrue("the paid event gives the shown eCPM", mediation.getShowEcpm() > 0f);
        // After the show, the ad no longer reports itself as loaded.
        assertTrue("a shown interstitial is used up", !ad.isLoaded());
    }

    @Test
    public void rewardedAdHandsTheRewardToTheShowCallback() throws Exception {
        List<IMultipleAd> ads = load(request(ChannelPlacement.PosType.REWARDED, "ca-unit-rewarded"));
        // showRewarded runs the main looper until the reward callback fires or about 50 passes
        // end.
        List<String> rewards = ChannelTestSupport.showRewarded((IRewardedAd) ads.get(0), listener);
        assertEquals(List.of("reward"), rewards);
        // Here the whole event list must match, not only its first four entries.
        assertEquals(List.of("expose", "click", "dismissed", "close"), events);
    }

    @Test
    public void appOpenAdReportsItsShowToTheListener() throws Exception {
        IAppOpenAd ad = (IAppOpenAd) load(request(ChannelPlacement.PosType.APP_OPEN, "ca-unit-app-open")).get(0);
        ad.registerAdListener(listener);
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(List.of("expose", "click", "dismissed", "close"), events.subList(0, 4));
    }

    @Test
    public void bannerTemplateShowsOnceOnScreen() throws Exception {
        // The banner is requested with style HORIZONTAL_SMALL.
        IBannerAd ad = (IBannerAd) load(request(ChannelPlacement.PosType.BANNER,
                ChannelPlacement.PosStyle.HORIZONTAL_SMALL, "ca-unit-banner")).get(0);
        ChannelTestSupport.showBannerTemplate(ad, listener);
        // The tap opens the ad's page; coming back from it closes the banner's overlay.
        assertEquals(List.of("expose", "click", "dismissed"), events);
    }

    @Test
    public void nativeAdShowsInItsTemplateView() throws Exception {
        // The native ad is requested with style HORIZONTAL_NATIVE_SMALL, the style its template
        // view is built for.
        List<IMultipleAd> ads = load(request(ChannelPlacement.PosType.NATIVE,
                ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL, "ca-unit-native"));
        INativeAd ad = (INativeAd) ads.get(0);
        View view = ChannelTestSupport.showNativeTemplate(ad, listener);
        TextView headline = view.findViewById(R.id.ad_title);
        // The template's title view must show the ad's own headline.
        assertEquals(ad.getHeadline(), headline.getText().toString());
        // The call-to-action is the SDK's DownloadProgressButton, the view that showNativeTemplate
        // taps.
        assertTrue(view.findViewById(R.id.ad_cta_btn) instanceof DownloadProgressButton);
        // As with the banner, coming back from the ad's page closes its overlay.
        assertEquals(List.of("expose", "click", "dismissed"), events);
    }

    @Test
    public void noFillComesBackAsTheChannelsError() {
        try {
            // runOffMain rethrows the cause of the worker's failure, so the channel's exception
            // reaches the catch below.
            load(request(ChannelPlacement.PosType.INTERSTITIAL, "ca-unit-fail"));
            fail("no fill must fail the load");
        } catch (Exception e) {
            // If another exception type comes back, this cast throws and the test fails.
            ChannelException channelError = (ChannelException) e;
            assertEquals(ResponseErr.Show.AdMob.AdMobErrorCode.ADMOB_ERROR.getValue(), channelError.getCode());
            // Beside the SDK's mapped code, the exception keeps the network's raw code, 3.
            assertEquals(3, channelError.getRawCode());
        }
    }
}
