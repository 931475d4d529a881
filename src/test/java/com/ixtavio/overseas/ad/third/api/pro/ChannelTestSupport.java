package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate;
import com.ixtavio.overseas.ad.entry.api.delegate.SdkInitConfigDelegateImpl;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigCacheManager;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** What the channel tests share: the ad's listener, the channels allowed to start, a request and its load. */
final class ChannelTestSupport {

    private ChannelTestSupport() {
    }

    /** Records each event the ad reports, in order. */
    static final class RecordingListener implements IAdListener {
        final List<String> events = new ArrayList<>();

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
    }

    /**
     * The region's cloud config decides which channels may start, through the SDK's own delegate: the config file
     * forbids none of the networks in the region.
     */
    static void allowEveryChannel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContextHelper.setAppContext(app);
        MMKV.initialize(app);
        RegionTool.setRegion(app, "IN");
        File config = File.createTempFile("cloudconfig", ".json");
        String entries = IntStream.of(1, 2, 6, 7, 8, 9, 12)
                .mapToObj(channel -> "{\"CHANNEL\": \"" + channel + "\", \"FORBID_REGION\": \"CN\"}")
                .collect(Collectors.joining(","));
        Files.writeString(config.toPath(), "{\"SdkInitConfigEntity\": [" + entries + "]}");
        System.setProperty("cloudconfig.file", config.getPath());
        CloudConfigInitManager.updateCloudConfig(app, "IN");
        System.clearProperty("cloudconfig.file");
        // The config reaches its cache on an IO thread.
        for (int i = 0; i < 200 && CloudConfigCacheManager.INSTANCE.getInitConfigFromCache(12) == null; i++) {
            Thread.sleep(10);
        }
        // As DelegateInitializer joins it.
        SdkInitConfigDelegate.INSTANCE.setSdkInitConfigDelegate(SdkInitConfigDelegateImpl.INSTANCE);
    }

    static ChannelReqContext request(int channel, ChannelPlacement.PosType type, ChannelPlacement.PosStyle style,
                                     String posId, String placementId) {
        PosIdInfoData posIdInfo = new PosIdInfoData(null);
        posIdInfo.setAdPosId(posId);
        ChannelPosInfoData channelInfo = new ChannelPosInfoData(type.getValue(), style.getValue(), channel, placementId);
        ReqNativeAdParams params = new ReqNativeAdParams.Builder().setPosId(posId).build();
        return new ChannelReqContext("test", channelInfo, params, posIdInfo,
                new HashMap<>(), System.currentTimeMillis(), new HashMap<>());
    }

    /** A banner shows as the game shows a template: its view on screen, then a tap on the banner. */
    static void showBannerTemplate(IBannerAd ad, RecordingListener listener) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractTemplateAd template = ThirdSdkDelegate.INSTANCE.createTemplateAd(activity, ad);
        template.setAdListener(listener);
        activity.setContentView(template.buildTemplateView(activity));
        shadowOf(Looper.getMainLooper()).idle();
        ad.getAdView().performClick();
        awaitClick(listener);
    }

    /** A native ad shows as the game shows a template: the template view on screen, then a tap on its CTA. */
    static View showNativeTemplate(INativeAd ad, RecordingListener listener) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractTemplateAd template = ThirdSdkDelegate.INSTANCE.createTemplateAd(activity, ad);
        // The template answers the ids of the channel's ad that it shows.
        assertEquals(List.of(ad.getPlacementId(), ad.getPosType(), ad.getPosStyle()),
                List.of(template.getPlacementId(), template.getPosType(), template.getPosStyle()));
        template.setAdListener(listener);
        View view = template.buildTemplateView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.ad_cta_btn).performClick();
        awaitClick(listener);
        return view;
    }

    /** A rewarded ad shown as the game shows it; the rewards that its callback got (on their own thread for some networks). */
    static List<String> showRewarded(IRewardedAd ad, RecordingListener listener) throws InterruptedException {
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return rewards;
    }

    /** Networks that answer on their own thread (Vungle) report a tap a moment later. */
    private static void awaitClick(RecordingListener listener) throws InterruptedException {
        for (int i = 0; i < 50 && !listener.events.contains("click"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Loads run off the main thread (the SDK is called on it), so the main looper runs until the load returns. */
    static List<IMultipleAd> runOffMain(Callable<List<IMultipleAd>> load) throws Exception {
        Future<List<IMultipleAd>> result = Executors.newSingleThreadExecutor().submit(load);
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return result.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }
}
