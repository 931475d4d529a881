package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate;
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelAppInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;
import com.ixtavio.overseas.ad.third.api.ThirdTemplateAdFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Each network's loader loads through its stand-in and its ad shows back to the ad's listener. */
@RunWith(RobolectricTestRunner.class)
public class ThirdChannelsLoadShowTest {

    private final List<String> events = new ArrayList<>();

    private final IAdListener listener = new IAdListener() {
        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdExpose() {
            events.add("expose");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdError(int errorCode, String errorMsg) {
            events.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        ContextHelper.setAppContext(app);
        SdkInitConfigDelegate.INSTANCE.setSdkInitConfigDelegate(new ISdkInitConfigDelegate() {
            @Override
            public boolean isGDPR() {
                return false;
            }

            @Override
            public boolean canInit(Context context, Integer appKey, String id) {
                return true;
            }
        });
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }

    private static List<IMultipleAd> load(int channel, String appId, ChannelPlacement.PosType type, String placementId)
            throws Exception {
        // As DelegateInitializer joins them: the SDK asks ThirdSdkDelegate for a channel's loader.
        ThirdSdkDelegate.INSTANCE.setDelegate(ThirdTemplateAdFactory.INSTANCE);
        ThirdBaseChannelLoader loader = (ThirdBaseChannelLoader) ThirdSdkDelegate.INSTANCE.getChannelLoader(channel);
        PosIdInfoData posIdInfo = new PosIdInfoData(null);
        posIdInfo.setAdPosId("pos-" + channel);
        ChannelPosInfoData channelInfo = new ChannelPosInfoData(type.getValue(),
                ChannelPlacement.PosStyle.FULL.getValue(), channel, placementId);
        ReqNativeAdParams params = new ReqNativeAdParams.Builder().setPosId("pos-" + channel).build();
        ChannelReqContext context = new ChannelReqContext("test", channelInfo, params, posIdInfo,
                new HashMap<>(), System.currentTimeMillis(), new HashMap<>());
        Future<List<IMultipleAd>> result = Executors.newSingleThreadExecutor().submit(() -> {
            loader.init(new ChannelAppInfoData(channel, appId));
            return loader.requestAd(context);
        });
        while (!result.isDone()) {
            idle();
        }
        try {
            return result.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    private void showInterstitial(int channel, String appId, String placementId) throws Exception {
        IInterstitialAd ad = (IInterstitialAd) load(channel, appId, ChannelPlacement.PosType.INTERSTITIAL, placementId).get(0);
        assertEquals(channel, ad.getChannel());
        assertEquals("pos-" + channel, ad.getPosId());
        ad.registerAdListener(listener);
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 50 && !events.contains("dismissed") && !events.contains("close"); i++) {
            idle();
        }
        assertTrue(channel + ": " + events, events.containsAll(List.of("expose", "click")));
        assertTrue(channel + ": " + events, events.contains("dismissed") || events.contains("close"));
    }

    private void showRewarded(int channel, String appId, String placementId) throws Exception {
        IRewardedAd ad = (IRewardedAd) load(channel, appId, ChannelPlacement.PosType.REWARDED, placementId).get(0);
        ad.registerAdListener(listener);
        List<String> rewards = new ArrayList<>();
        ad.show(Robolectric.buildActivity(Activity.class).setup().get(), new IRewardCallback() {
            @Override
            public void onReward() {
                rewards.add("reward");
            }

            @Override
            public void onFailed(String msg) {
                rewards.add("failed " + msg);
            }
        });
        for (int i = 0; i < 50 && rewards.isEmpty(); i++) {
            idle();
        }
        assertEquals(channel + ": " + events, List.of("reward"), rewards);
        assertTrue(channel + ": " + events, events.containsAll(List.of("expose", "click")));
    }

    @Test
    public void appLovin() throws Exception {
        showInterstitial(9, "applovin-sdk-key", "max-interstitial");
        events.clear();
        showRewarded(9, "applovin-sdk-key", "max-rewarded");
    }

    @Test
    public void facebook() throws Exception {
        showInterstitial(2, "fb-app", "fb-interstitial");
        events.clear();
        showRewarded(2, "fb-app", "fb-rewarded");
    }

    @Test
    public void pangle() throws Exception {
        showInterstitial(7, "pangle-app", "pangle-interstitial");
    }

    @Test
    public void vungle() throws Exception {
        showInterstitial(6, "vungle-app", "vungle-interstitial");
        events.clear();
        showRewarded(6, "vungle-app", "vungle-rewarded");
    }

    @Test
    public void yandex() throws Exception {
        showInterstitial(12, "yandex-app", "R-M-interstitial");
        events.clear();
        showRewarded(12, "yandex-app", "R-M-rewarded");
    }

    @Test
    public void myTarget() throws Exception {
        showInterstitial(8, "mytarget-app", "1001");
        events.clear();
        showRewarded(8, "mytarget-app", "1002");
    }
}
