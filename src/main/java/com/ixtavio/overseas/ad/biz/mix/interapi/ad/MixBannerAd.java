/*
 * Builds a banner ad as an ImageView that shows the ad picture, and wires up click and exposure
 * handling. A click logs the event, hands the ad to MixAdClickActionUtil, then notifies the
 * listener inherited from MixBaseAd. Exposure is tracked by a ViewMonitor attached to the view
 * with a main-looper handler. When it fires, it logs, notifies the listener, records the report
 * and the frequency time, then detaches itself. Each getAdView call builds a new view and monitor
 * and overwrites the viewMonitor field.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.api.utils.AdImageUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdEventLogger;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.ViewMonitor;

public class MixBannerAd extends MixBaseAd implements IBannerAd {

    ViewMonitor viewMonitor;
    private final Context context;

    /**
     * Nulls the field after detaching, so a second call does nothing.
     */
    private void detachViewMonitor() {
        if (null != viewMonitor) {
            viewMonitor.onDetach();
            viewMonitor = null;
        }
    }

    public MixBannerAd(Context context, AdData adData) {
        super(adData);
        this.context = context;
    }

    /**
     * Intentionally empty; the banner ties nothing to the activity lifecycle.
     */
    @Override
    public void bindActivityLifeCycle(Activity activity) {

    }

    @Override
    public View getAdView() {
        String url = adData.getPicUrl();
        AdLogUtils.d("MixBannerAdImpl", "buildSmallBannerImpl..." + url);
        // A fresh view is created on every call, so callers should keep the one they receive.
        ImageView adView = new ImageView(context);
        adView.setScaleType(ImageView.ScaleType.FIT_XY);
        adView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 对接api上报
                AdEventLogger.logAdClicked(MixBannerAd.this, ActionArea.ACTION_AREA_MEDIA, "");

                // 交互业务处理
                MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_MEDIA, adData, null, false);

                // Wrapped so that an exception from the host listener is logged instead of
                // escaping the click handler.
                try {
                    if (null != mAdListener) {
                        mAdListener.onAdClick();
                    }
                } catch (Exception e) {
                    AdLogUtils.e("MixBannerAdImpl", e);
                }
            }
        });
        //曝光计时
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // One-element array so the anonymous listener can reach the exact monitor it belongs to,
        // which is only known after the constructor returns.
        final ViewMonitor[] monitorHolder = new ViewMonitor[1];
        viewMonitor = new ViewMonitor(getPosId(), true, mainHandler, new IViewMonitorListener() {
            @Override
            public void isViewCover(boolean b) {
                // ignore
            }

            @Override
            public void onExpose() {
                // 对接api上报
                AdEventLogger.logAdExpose(MixBannerAd.this);
                try {
                    if (null != mAdListener) {
                        mAdListener.onAdExpose();
                    }
                } catch (Exception e) {
                    AdLogUtils.e("MixBannerAdImpl", e);
                }
                // 交互业务上报
                MixReportUtils.recordAdExpEvent(context, adData);
                // 广告频控记录
                AdFrequencyDelegate.INSTANCE.recordAdExpTime(context, getPosId());
                //释放监听
                if (viewMonitor == monitorHolder[0]) {
                    detachViewMonitor();
                } else if (null != monitorHolder[0]) {
                    monitorHolder[0].onDetach();
                }
            }
        });
        // Must be filled before onAttach. If onExpose ran with the holder still empty, the field
        // would not equal null and the null check would skip, so nothing would be detached.
        monitorHolder[0] = viewMonitor;
        //挂载view显示监听
        viewMonitor.onAttach(adView);

        // The monitored, clickable view is returned after the image load call, which receives the
        // URL and a gray ColorDrawable.
        AdImageUtils.loadImageIntoView(context, url, adView, new ColorDrawable(Color.GRAY));
        return adView;
    }

    @Override
    public int getBannerHeight() {
        // Returns the WRAP_CONTENT layout flag rather than a pixel height.
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String toString() {
        return "\n MixBannerAdImpl{context: " + context + ", viewMonitor: " + viewMonitor + "} " + super.toString();
    }
}
