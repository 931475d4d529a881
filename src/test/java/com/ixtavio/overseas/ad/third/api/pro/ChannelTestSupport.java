package com.ixtavio.overseas.ad.third.api.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.delegate.ISdkInitConfigDelegate;
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ThirdSdkDelegate;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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

    /** The region's cloud config would decide this; here every channel may start. */
    static void allowEveryChannel() {
        ContextHelper.setAppContext(RuntimeEnvironment.getApplication());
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
    static void showBannerTemplate(IBannerAd ad, IAdListener listener) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractTemplateAd template = ThirdSdkDelegate.INSTANCE.createTemplateAd(activity, ad);
        template.setAdListener(listener);
        activity.setContentView(template.buildTemplateView(activity));
        shadowOf(Looper.getMainLooper()).idle();
        ad.getAdView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
