/*
 * Adapts a wrapped INativeAd to AbstractNativeTemplateAd. It forwards identifiers and validity
 * from the ad, with defaults once the ad is gone. Listener registration goes both to the
 * superclass and to the wrapped ad. A close tap opens the feedback dialog, whose callback reports
 * the reason, notifies closure and then destroys. destroy releases the wrapped ad and nulls
 * thirdAd, so every getter afterwards returns its fallback value.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.AbstractNativeTemplateAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.third.nv.R;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.third.api.ext.ThirdAdExtKt;

public abstract class BaseTemplateNativeAd extends AbstractNativeTemplateAd {

    private static final String TAG = "AbsThirdTemplateNativeAd";

    /**
     * Set in the constructor and non-null until destroy. Getters fall back to null, "" or 0 when
     * it is null.
     */
    protected INativeAd thirdAd;

    /**
     * Runs later through post. Catching Throwable also covers thirdAd being destroyed before the
     * posted step executes.
     */
    private void styleCallToActionButton(DownloadProgressButton ctaButton) {
        try {
            ctaButton.setIsNormal(true);
            ctaButton.setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.ad_progress_btn_background_color_normal));
            ctaButton.setTextColorNormal(ContextCompat.getColor(mContext, R.color.ad_progress_btn_text_color_normal));
            ctaButton.setCurrentText(thirdAd.getAdCallToAction());
            ctaButton.setGravity(Gravity.CENTER);
            ctaButton.postInvalidate();
        } catch (Throwable e) {
            AdLogUtils.e(TAG, e);
        }
    }

    /**
     * Does nothing after destroy. Otherwise onCloseClicked receives the reason code chosen in the
     * dialog.
     */
    protected void showFeedbackDialog() {
        if (thirdAd == null) {
            return;
        }
        AdFeedbackDialogInstance.showAdFeedbackDialog(mContext, this::onCloseClicked);
    }

    /**
     * Order matters: reportClose needs thirdAd, so destroy, which nulls it, runs last.
     */
    private void onCloseClicked(int reason) {
        ThirdAdExtKt.logOnAdClosed(thirdAd, "close reason:" + reason);
        if (thirdAd == null) {
            return;
        }
        EventReportUtils.reportClose(thirdAd, reason);
        onAdClose();
        destroy();
    }


    /**
     * nativeAd must be non-null, because its position type and style are read before the body
     * runs.
     */
    public BaseTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd.getPosType(), nativeAd.getPosStyle());
        mContext = context;
        thirdAd = nativeAd;
    }

    @Override
    public void destroy() {
        // The wrapped ad is marked destroyed, unregistered and destroyed, then nulled. A second
        // destroy therefore skips the block.
        super.destroy();
        animClickListener = null;
        if (thirdAd != null) {
            thirdAd.setAsDestroyed();
            thirdAd.unregisterAdListener();
            thirdAd.destroy();
            thirdAd = null;
        }
    }


    @Override
    public String getAdId() {
        // Returns null once destroyed, while getAdReqId, getPkg, getMediaReqId and others return
        // "". Callers see both forms.
        return thirdAd != null ? thirdAd.getAdId() : null;
    }


    @Override
    public String getAdReqId() {
        return thirdAd != null ? thirdAd.getAdReqId() : "";
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    /**
     * Third-party templates carry no own-ad UI type.
     */
    @Override
    public int getUiType() {
        return 0;
    }

    @Override
    public String getPkg() {
        return thirdAd != null ? thirdAd.getPkg() : "";
    }

    @Override
    public String getChainId() {
        return thirdAd != null ? thirdAd.getChainId() : null;
    }

    @Override
    public int getChannel() {
        return thirdAd != null ? thirdAd.getChannel() : 0;
    }

    @Override
    public int getCreative() {
        return thirdAd != null ? thirdAd.getCreative() : 0;
    }

    @Override
    public String getCustomReqId() {
        // The custom request id is the media request id. getReqId likewise aliases getAdReqId.
        return getMediaReqId();
    }

    @Override
    public long getEcpm() {
        return thirdAd != null ? thirdAd.getEcpm() : 0l;
    }

    @Override
    public String getMediaReqId() {
        return thirdAd != null ? thirdAd.getMediaReqId() : "";
    }


    @Override
    public String getPosId() {
        return thirdAd != null ? thirdAd.getPosId() : null;
    }

    @Override
    public String getPlacementId() {
        return thirdAd != null ? thirdAd.getPlacementId() : "";
    }


    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public String getTraceId() {
        return thirdAd != null ? thirdAd.getTraceId() : "";
    }

    @Override
    public boolean isAdValid() {
        return thirdAd != null ? thirdAd.isAdValid() : false;
    }

    @Override
    public void setAdListener(IAdListener adListener) {

        try {
            // The superclass stores the listener first. If thirdAd is null, the failed
            // registration on the wrapped ad is caught and logged.
            super.setAdListener(adListener);
            thirdAd.registerAdListener(adListener);
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }


    @Override
    protected void setAdTextView(TextView adTextView) {
        try {
            // Default label: type 2, not limited to Russia, with no content. BaseTemplateAdView
            // adds the ad's translated text.
            ADLogoParams logoParams = new ADLogoParams.Builder()
                    .setChannel(getChannel())
                    .setOnlyShowInRussia(false)
                    .setType(2)
                    .build();
            ADLogoTvHelper.setAdLogoTvInfo(adTextView, logoParams);
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }

    }

    @Override
    protected void setCallToActionView(DownloadProgressButton ctaView, TemplateAdViewAttributes mTemplateAdViewAttributes) {
        if (ctaView != null) {
            // Deferring to the view's message queue applies the styling after the current layout
            // pass has been queued.
            ctaView.post(() -> styleCallToActionButton(ctaView));
        }
    }

    @Override
    public String toString() {
        return "AbsThirdTemplateNativeAd{" +
                "mNativeAd=" + thirdAd +
                "} " + super.toString();
    }

    /**
     * Leaves the root container untouched.
     */
    @Override
    protected void setAdRootView(ViewGroup adRootContainer) {

    }

}
