/*
 * Loads and shows ads through the channel loaders for channels 2, 6, 7, 8, 9 and 12. Each load
 * picks the loader from ThirdSdkDelegate by channel number, then initialises it with an app id and
 * requests a placement on a worker thread. The test then shows the ad and checks the events that
 * the shared RecordingListener collected. showEachKind runs interstitial, rewarded, banner and
 * native in that order and clears the events between kinds, so each check sees only its own show.
 * The channel-7 test also covers an app-open ad and a dismiss that arrives after the ad is gone.
 * The channel-6 test also covers an app id that the network refuses.
 */
package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.delegate.IadStrategyDelegate;
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext;
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Each network's loader loads through its stand-in, and each kind of ad that its loader has (interstitial, rewarded,
 * app-open, banner and native template) shows back to the ad's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdChannelsLoadShowTest {

    /**
     * A new listener for each test instance; showEachKind clears its events between kinds.
     */
    private final ChannelTestSupport.RecordingListener listener = new ChannelTestSupport.RecordingListener();
    private final List<String> events = listener.events;

    @Before
    public void setUp() throws Exception {
        // Writes a cloud config for channels 1, 2, 6, 7, 8, 9 and 12 that forbids only CN, and
        // sets the region to IN, so each channel here may start.
        ChannelTestSupport.allowEveryChannel();
        // As DelegateInitializer joins them: the SDK asks ThirdSdkDelegate for a channel's loader.
        ThirdSdkDelegate.INSTANCE.setDelegate(ThirdTemplateAdFactory.INSTANCE);
    }

    /**
     * One pass of the main looper, then 5 ms for callbacks that come on a network's own thread.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }

    private static List<IMultipleAd> load(int channel, String appId, ChannelPlacement.PosType type, String placementId)
            throws Exception {
        return load(channel, appId, type, ChannelPlacement.PosStyle.FULL, placementId);
    }

    private static List<IMultipleAd> load(int channel, String appId, ChannelPlacement.PosType type,
                                          ChannelPlacement.PosStyle style, String placementId) throws Exception {
        // The cast requires every channel tested here to have a ThirdBaseChannelLoader.
        ThirdBaseChannelLoader loader = (ThirdBaseChannelLoader) ThirdSdkDelegate.INSTANCE.getChannelLoader(channel);
        // The posId is "pos-" plus the channel number, which showInterstitial checks.
        ChannelReqContext context = ChannelTestSupport.request(channel, type, style,
                "pos-" + channel, placementId);
        return ChannelTestSupport.runOffMain(() -> {
            // init and requestAd both run on the worker thread, and init is called before every
            // request with the given app id.
            loader.init(new ChannelAppInfoData(channel, appId));
            return loader.requestAd(context);
        });
    }

    private void showInterstitial(int channel, String appId, String placementId) throws Exception {
        // Only the first ad of the returned list is used.
        IInterstitialAd ad = (IInterstitialAd) load(channel, appId, ChannelPlacement.PosType.INTERSTITIAL, placementId).get(0);
        assertEquals(channel, ad.getChannel());
        assertEquals("pos-" + channel, ad.getPosId());
        ad.registerAdListener(listener);
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        // Up to 50 passes of idle(), about 250 ms of sleep plus looper work, stopping early once
        // dismissed or close arrives.
        for (int i = 0; i < 50 && !events.contains("dismissed") && !events.contains("close"); i++) {
            idle();
        }
        assertTrue(channel + ": " + events, events.containsAll(List.of("expose", "click")));
        // Either closing event is accepted, since channels differ in which one they report.
        assertTrue(channel + ": " + events, events.contains("dismissed") || events.contains("close"));
    }

    private void showRewarded(int channel, String appId, String placementId) throws Exception {
        // showRewarded waits up to about 50 looper passes for the reward callback, which some
        // channels send on their own thread.
        IRewardedAd ad = (IRewardedAd) load(channel, appId, ChannelPlacement.PosType.REWARDED, placementId).get(0);
        List<String> rewards = ChannelTestSupport.showRewarded(ad, listener);
        // Exactly one reward must have come, with no failed message.
        assertEquals(channel + ": " + events, List.of("reward"), rewards);
        assertTrue(channel + ": " + events, events.containsAll(List.of("expose", "click")));
    }

    private void showBanner(int channel, String appId, String placementId) throws Exception {
        IBannerAd ad = (IBannerAd) load(channel, appId, ChannelPlacement.PosType.BANNER,
                ChannelPlacement.PosStyle.HORIZONTAL_SMALL, placementId).get(0);
        assertEquals(channel, ad.getChannel());
        ChannelTestSupport.showBannerTemplate(ad, listener);
        // The whole list must be expose then click, with no dismissed, unlike the channel-1
        // banner.
        assertEquals(channel + ": " + events, List.of("expose", "click"), events);
    }

    private void showNativeTemplate(int channel, String appId, String placementId) throws Exception {
        INativeAd ad = (INativeAd) load(channel, appId, ChannelPlacement.PosType.NATIVE,
                ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL, placementId).get(0);
        View view = ChannelTestSupport.showNativeTemplate(ad, listener);
        // MAX fills the views itself, so the title is checked on the view alone.
        assertTrue(channel + "", ((TextView) view.findViewById(R.id.ad_title)).getText().length() > 0);
        // Compared in full and in order, so a later close or dismissed would fail the check.
        assertEquals(channel + ": " + events, List.of("expose", "click"), events);
    }

    /** The network's interstitial, rewarded, banner and native template, each loaded and shown in turn. */
    private void showEachKind(int channel, String appId, String interstitial, String rewarded, String banner,
                              String nativeTemplate) throws Exception {
        showInterstitial(channel, appId, interstitial);
        // Each clear keeps the next assertions to the events of one show.
        events.clear();
        showRewarded(channel, appId, rewarded);
        events.clear();
        showBanner(channel, appId, banner);
        events.clear();
        showNativeTemplate(channel, appId, nativeTemplate);
    }

    @Test
    public void appLovin() throws Exception {
        showEachKind(9, "applovin-sdk-key", "max-interstitial", "max-rewarded", "max-banner", "max-native");
    }

    @Test
    public void facebook() throws Exception {
        showEachKind(2, "fb-app", "fb-interstitial", "fb-rewarded", "fb-banner", "fb-native");
    }

    @Test
    public void pangle() throws Exception {
        showInterstitial(7, "pangle-app", "pangle-interstitial");
        events.clear();
        // The placement ending in ecpm2.5 is expected to load an ad whose getAp gives 250, the 2.5
        // CPM in hundredths.
        IAppOpenAd appOpen = (IAppOpenAd) load(7, "pangle-app", ChannelPlacement.PosType.APP_OPEN, "pangle-open_ecpm2.5").get(0);
        assertEquals("the pool ranks it by its win eCPM (CPM 2.5 USD)", 250, appOpen.getAp());
        appOpen.registerAdListener(listener);
        // The network's own ad is kept before the show so its listener can be called after the
        // show ends.
        PAGAppOpenAd pangleAd = (PAGAppOpenAd) appOpen.getRawData();
        appOpen.show(Robolectric.buildActivity(Activity.class).setup().get());
        // A close after the ad was destroyed reaches no listener and throws nothing.
        pangleAd.getAdInteractionListener().onAdDismissed();
        // The late dismiss added nothing: the four events are those from the show.
        assertEquals(List.of("expose", "click", "dismissed", "close"), events);
    }

    @Test
    public void vungle() throws Exception {
        // The strategy names an app id that the network refuses: the load's init fails at once
        // (without waiting out the loader's init timeout) with the network's error.
        Map<Integer, ChannelAppInfoData> apps = Map.of(6, new ChannelAppInfoData(6, "vungle-fail"));
        // A dynamic proxy serves as the strategy delegate: getChannelAppInfoDataMapNew returns the
        // map with channel 6's refused app id, and every other method returns null.
        AdStrategyDelegate.INSTANCE.setDelegate((IadStrategyDelegate) Proxy.newProxyInstance(
                IadStrategyDelegate.class.getClassLoader(), new Class<?>[]{IadStrategyDelegate.class},
                (proxy, method, args) -> method.getName().equals("getChannelAppInfoDataMapNew") ? apps : null));
        ChannelReqContext context = ChannelTestSupport.request(6, ChannelPlacement.PosType.INTERSTITIAL,
                ChannelPlacement.PosStyle.FULL, "pos-6", "vungle-interstitial");
        long start = System.currentTimeMillis();
        try {
            // No init is called first here, so the loader takes its app id from the strategy
            // delegate set above.
            ChannelTestSupport.runOffMain(() -> ThirdSdkDelegate.INSTANCE.getChannelLoader(6).requestAd(context));
            fail("a refused init must fail the load");
        } catch (ChannelException e) {
            assertEquals(ResponseErr.Show.Vungle.VungleErrorCode.VUNGLE_INIT_ERROR.getValue(), e.getCode());
            // Beside the init error code, the exception keeps the network's raw code, 3.
            assertEquals(3, e.getRawCode());
        }
        // Measured against CHANNEL_INIT_TIMEOUT, the loader's own init wait.
        assertTrue("a refused init fails before the init timeout",
                System.currentTimeMillis() - start < ThirdBaseChannelLoader.CHANNEL_INIT_TIMEOUT);

        // After the refused init, load() initialises the same channel with an accepted app id, and
        // each kind then loads and shows.
        showEachKind(6, "vungle-app", "vungle-interstitial", "vungle-rewarded", "vungle-banner", "vungle-native");
    }

    @Test
    public void yandex() throws Exception {
        showEachKind(12, "yandex-app", "R-M-interstitial", "R-M-rewarded", "R-M-banner", "R-M-native");
    }

    @Test
    public void myTarget() throws Exception {
        // The placement ids for this channel are numeric strings.
        showEachKind(8, "mytarget-app", "1001", "1002", "1003", "1004");
    }
}
