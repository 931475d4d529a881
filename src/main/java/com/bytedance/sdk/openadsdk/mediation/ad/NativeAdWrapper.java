/*
 * Adapts a mediation-layer native ad to the public PAGNativeAd API. load creates a loader that may
 * return several ads. The first one is kept and used for view binding, native data, extra info and
 * readiness, while the loader and that ad together back the revenue object.
 * registerViewForInteraction with a view binder attaches a relay for display events and then binds
 * the caller's views to the kept ad. The overload that takes separate view lists has an empty
 * body. A load must succeed before views are bound, because binding uses the kept ad directly.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGViewBinder;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.bytedance.sdk.openadsdk.mediation.xr.Ld;
import com.bytedance.sdk.openadsdk.mediation.xr.QF_2;
import com.bytedance.sdk.openadsdk.mediation.xr_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdWrapper extends PAGNativeAd {

    private Context context;
    private final PAGNativeRequest nativeRequest;
    private PAGNativeAdLoadListener loadListener;
    private String slotId;
    private int adCount;

    /**
     * The loader made on each load; it is passed to the revenue object together with the chosen
     * ad.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.TA mediationAd;
    private xr_2 revenueInfo;
    /**
     * The one ad kept from a load, null until a non-empty result arrives. An empty result leaves
     * the ad from an earlier load in place.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.QF mediaAd;

    private void loadAd(String slotId, String adm, int adCount) {
        mediationAd = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.TA(context, slotId);

        // Built but not applied anywhere.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Ld.QF(context.getApplicationContext(), 40.0f),
                Ld.QF(context.getApplicationContext(), 13.0f), Gravity.TOP | Gravity.RIGHT);
        // Each extra-info entry is copied as String.valueOf text. A missing "scenario" key leaves
        // scenario null, and a non-String value under that key makes the cast throw.
        Map<String, String> map = new HashMap<>();
        String scenario = "";
        Map<String, Object> slotInfo = nativeRequest.getExtraInfo();
        if (slotInfo != null) {
            scenario = (String) slotInfo.get("scenario");
            for(Map.Entry<String , Object> entry: slotInfo.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        // The first size value is derived from the app context and cast to int, and the second is
        // fixed at 340. adCount asks for that many ads, although only the first is kept below. The
        // bundle goes in under publisher_bundle next to the mute status, the copied map and the
        // scenario.
        com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.Ld requestInfo = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.Ld.QF().QF((int) Ld.TA(context.getApplicationContext()), 340)
                .QF(adCount).sy(true).xr(adm).QF("publisher_bundle",
                        nativeRequest.getNetworkExtrasBundle()).sy(nativeRequest.getMuteStatus()).QF(map).sy(scenario).QF();
        mediationAd.QF(requestInfo, new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.sy() {
            @Override
            public void QF(QF_2 errorInfo) {
                // The error's two fields become the listener's code and message. The listener is
                // not null-checked, so a null load listener throws here.
                loadListener.onError(errorInfo.QF, errorInfo.xr);
            }

            @Override
            public void QF(List<com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.QF> list) {

                // Only the first ad is used and the rest are dropped. An empty list is reported as
                // no fill, since there is no ad to register views on.
                if (!list.isEmpty()) {
                    mediaAd = list.get(0);
                } else {
                    loadListener.onError(20001, "no ad");
                    return;
                }
                // Success is reported only after mediaAd is set, so the listener may bind views or
                // read data straight away.
                loadListener.onAdLoaded(NativeAdWrapper.this);
            }
        });

    }

    @Override
    public void showPrivacyActivity() {

    }

    @Override
    public void registerViewForInteraction(PAGViewBinder viewBinder, List<View> list, PAGNativeAdInteractionCallback nativeAdInteractionCallback) {
        // The relay checks the given callback for null on every event, so passing null only
        // silences the events. Revenue is converted through the shared revenue object, created
        // here on first use.
        mediaAd.QF(new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.xr() {

            @Override
            public void onAdShowed() {
                if (nativeAdInteractionCallback != null) {
                    nativeAdInteractionCallback.onAdShowed();
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel errorInfo) {
                if (nativeAdInteractionCallback != null) {
                    nativeAdInteractionCallback.onAdShowFailed(new PAGErrorModel(errorInfo.getErrorCode(), errorInfo.getErrorMessage()));
                }
            }

            @Override
            public void onAdClicked() {
                if (nativeAdInteractionCallback != null) {
                    nativeAdInteractionCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (nativeAdInteractionCallback != null) {
                    nativeAdInteractionCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> revenueInfo) {
                if (NativeAdWrapper.this.revenueInfo == null) {
                    NativeAdWrapper.this.revenueInfo = new xr_2(mediationAd, "Native", mediaAd);
                }
                if (nativeAdInteractionCallback != null) {
                    nativeAdInteractionCallback.onAdReturnRevenue(NativeAdWrapper.this.revenueInfo.QF(revenueInfo));
                }
            }

        });
        // The same list is passed twice, so every supplied view fills both list roles the call
        // takes. viewBinder must not be null here, since its container is read directly before
        // buildViewBinder's own null check.
        mediaAd.QF(context, viewBinder.containerViewGroup, list, list, buildViewBinder(viewBinder));
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickableViewList, List<View> creativeViewList, View dislikeView, PAGNativeAdInteractionListener nativeAdInteractionListener) {

    }

    /**
     * Records the slot id and requested count, then loads. Each call replaces the loader, and a
     * non-empty result also replaces the kept ad.
     */
    public void load(String slotId, String adm, int adCount) {
        this.slotId = slotId;
        this.adCount = adCount;
        loadAd(slotId, adm, adCount);
    }

    /**
     * Copies each view reference and the extras from the public binder into a mediation binder. It
     * returns null for a null binder instead of throwing.
     */
    private static PAGMViewBinder buildViewBinder(PAGViewBinder viewBinder) {
        PAGMViewBinder viewBinder1 = null;

        if (viewBinder != null) {
            PAGMViewBinder.Builder builder = new PAGMViewBinder.Builder(viewBinder.containerViewGroup);
            builder.titleId(viewBinder.titleTextView)
                    .callToActionId(viewBinder.callToActionButtonView)
                    .descriptionTextId(viewBinder.descriptionTextView)
                    .mediaViewIdId(viewBinder.mediaContentViewGroup)
                    .iconImageId(viewBinder.iconImageView)
                    .logoLayoutId(viewBinder.logoViewGroup)
                    .dislikeViewId(viewBinder.dislikeView)
                    .addExtras(viewBinder.extras);

            viewBinder1 = builder.build();
        }
        return viewBinder1;
    }

    public NativeAdWrapper(PAGNativeRequest nativeRequest, PAGNativeAdLoadListener loadListener) {
        this.nativeRequest = nativeRequest;
        // The request goes to a shared component at construction. The context comes from a shared
        // provider and is used both for loading and for the data objects.
        com.bytedance.sdk.openadsdk.mediation.WKc.xr_2.fOp().QF(nativeRequest);
        this.context = com.bytedance.sdk.openadsdk.mediation.WKc.QF_2.QF();
        this.loadListener = loadListener;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> extraInfo = getMediaExtraInfo();
        if (extraInfo != null) {
            return extraInfo.get(key);
        }
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (mediaAd != null) {
            return mediaAd.DB();
        }
        return null;
    }

    @Override
    public PAGNativeAdData getNativeAdData() {
        // A new data object is built on every call around the current kept ad, which is null
        // before a successful load.
        return new com.bytedance.sdk.openadsdk.mediation.Ld.xr(context, mediaAd);
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        if (revenueInfo == null) {
            // Made once from the loader and the kept ad as they are at that moment; a later load
            // does not rebuild it.
            revenueInfo = new xr_2(mediationAd, "Native", mediaAd);
        }
        return revenueInfo;
    }

    @Override
    public boolean isReady() {
        // False until a load has kept an ad and that ad reports ready.
        return mediaAd != null && mediaAd.QF();
    }

    @Override
    public void unregisterView() {
        if (mediaAd != null) {
            // Unbinding is skipped when no ad has been kept, so it is harmless before load.
            mediaAd.Uf();
        }
    }

    @Override
    public void win(Double price) {

    }

    @Override
    public void loss(Double price, String lossReason, String winData) {

    }
}
