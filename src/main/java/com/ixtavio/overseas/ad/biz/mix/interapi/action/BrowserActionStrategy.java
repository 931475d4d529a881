/*
 * Handles CTA clicks for ads that can open in a browser or a store. If the delegate only runs
 * browser pages and the ad supports the store download, the click goes to the parent's store
 * download flow. Otherwise, ads whose type code is neither "1" nor "3" and whose store type is not
 * 2 have their download started or paused through the delegate and reported, and all other ads go
 * to the generic mix ad click handler. Download status from the delegate is forwarded to whichever
 * progress listener createReceiver set last.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.EventEnums;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IDownloadStatus;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import app.download.DownloadStatus;

/**
 * 浏览器+商店模式下的点击策略
 */
public class BrowserActionStrategy extends OapsActionStrategy implements ActionStrategy {

    public BrowserActionStrategy(IAdEntity iAdEntity, IMixAdActionTemplateDelegate delegate, boolean enable) {
        super(iAdEntity, enable);
       this.delegate = delegate;
        // Registered in the constructor, before any listener exists. The callback reads
        // progressCallback on each change, so updates that arrive before createReceiver or after
        // release are dropped.
        delegate.onDownloadStatus(new IDownloadStatus() {
            @Override
            public void onChange(int status, int errorCode, float percent) {
                AdLogUtils.d(getTag(), "onChange:mProgressCallback=" + progressCallback);
                // Copied to a local so that a release on another thread between the null check and
                // the call cannot leave a null reference at the call.
                DownloadProgressListener callback = progressCallback;
                if (callback != null) {
                    callback.onProgress(status, errorCode, percent);
                }
            }
        });
    }

    @Override
    String getTag() {
        return "BrowserActionStrategy";
    }

    @Override
    public void onClickAction(Context context, int currentDownloadStatus, IAdEntity iAdEntity) {
        boolean justDelegateExecuteBrowserWeb = delegate.justDelegateExecuteBrowserWeb();
        boolean supportMarkDownload = isSupportDownload();
        AdLogUtils.d(getTag(), "OVERSEAS_AD:AD_CLICK: onClickAction...status=" + currentDownloadStatus + ",area=" + iAdEntity.getPkg() + " justDelegateExecuteBrowserWeb = " + justDelegateExecuteBrowserWeb + " isSupportMarkDownload = " + supportMarkDownload);
        // Both conditions must hold. If the delegate does more than browser pages, or the ad fails
        // isSupportDownload, the click falls through to the checks below.
        if (justDelegateExecuteBrowserWeb ) {
           if(supportMarkDownload){
               super.onClickAction(context, currentDownloadStatus, iAdEntity);
               return;
           }
        }
        // Example: type code "2" with store type 1 enters this branch. Type code "1" or "3", or
        // any ad with store type 2, skips it and goes to the generic click handler at the end.
        if (!("1".equals(iAdEntity.getTypeCode()) || "3".equals(iAdEntity.getTypeCode())) && iAdEntity.getStoreType() != 2) {
            DownloadStatus fromValue = DownloadStatus.fromValue(currentDownloadStatus);
            // Not started, failed or paused starts the download through the delegate, and started
            // pauses it. Installed, installing or finished opens the ad with no download report.
            // Any other status only reports.
            if (fromValue == DownloadStatus.UNINITIALIZED || fromValue == DownloadStatus.FAILED || fromValue == DownloadStatus.PAUSED) {
                delegate.onStart(iAdEntity.getPkg(), iAdEntity.getPosId(), iAdEntity.getChannel(), iAdEntity.getTraceId(),iAdEntity.getAppSize());
            } else if (fromValue == DownloadStatus.STARTED) {
                delegate.onPause(iAdEntity.getPkg());
            } else if (fromValue == DownloadStatus.INSTALLED || fromValue == DownloadStatus.INSTALLING || fromValue == DownloadStatus.FINISHED) {
                MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, iAdEntity, delegate, enableMarkDownload);
                return;
            }
            String eventType = EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
            String resultType = EventEnums.ClickResultType.APP_SHOP.getValue()+"";
            // A failed status is reported as an app jump error; every other status that reaches
            // this point, started and paused included, is reported as a jump success.
            MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet((fromValue == DownloadStatus.FAILED ? EventEnums.JumpResult.JUMP_ERR_APP.getValue() : EventEnums.JumpResult.JUMP_SUCCESS.getValue()) + "").build();
            MixReportUtils.reportClickArea(context.getApplicationContext(), String.valueOf(ActionArea.ACTION_AREA_CTA.getValue()), eventType, monitorTrackEvent.getMJumpRet(), monitorTrackEvent, iAdEntity, "", "1");
            return;
        }
        // Ads skipped by the type and store check above take the generic CTA click, with no
        // download report here.
        MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, iAdEntity, delegate, enableMarkDownload);
    }

}
