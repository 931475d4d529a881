/*
 * Drives store-only app downloads for an ad through the shared OapsManager singleton. A click maps
 * the current download status to a start or pause on an IO thread, or to the generic click handler
 * once the app is finished or installed, and then reports the click. Progress listeners are
 * registered and unregistered with the manager on one shared background thread. This happens only
 * when the ad supports the store download and any delegate is limited to browser pages. release
 * unregisters before the base class drops the package receiver.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.EventEnums;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdTitleAndPkg;
import app.download.DownloadStatus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 纯商店下载策略
 */
public class OapsActionStrategy extends BaseActionStrategy {

    // Register and unregister run in submission order on one background thread.
    private static final Executor CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    public OapsActionStrategy(IAdEntity iAdEntity, boolean enable) {
        super(iAdEntity, enable);
    }

    @Override
    String getTag() {
        return "OapsActionStrategy";
    }

    @Override
    public void onClickAction(final Context context, final int currentDownloadStatus, final IAdEntity iAdEntity) {
        DownloadStatus fromValue = DownloadStatus.fromValue(currentDownloadStatus);
        String downloadInfo = "OVERSEAS_AD:AD_CLICK: onClickAction...status=" + currentDownloadStatus + " currentDownloadStatus:" + fromValue + "" +
                ",ad=" + new AdTitleAndPkg(iAdEntity.getTitle(), iAdEntity.getPkg());
        AdLogUtils.d(getTag(), downloadInfo);
        // The download calls run on an IO thread, so this method returns before they take effect,
        // and the click report below is sent right away.
        if (fromValue == DownloadStatus.UNINITIALIZED || fromValue == DownloadStatus.FAILED || fromValue == DownloadStatus.PAUSED) {
            AdLogUtils.d(getTag(), downloadInfo + "  [ Oaps start download ]");
            ThreadPoolTool.executeIOTask(() -> startDownload(iAdEntity));
        } else if (fromValue == DownloadStatus.STARTED) {
            AdLogUtils.d(getTag(), downloadInfo + "  [ Oaps pause download ]");
            ThreadPoolTool.executeIOTask(() -> pauseDownload(iAdEntity));
        } else if (fromValue == DownloadStatus.INSTALLED || fromValue == DownloadStatus.INSTALLING || fromValue == DownloadStatus.FINISHED) {
            AdLogUtils.d(getTag(), downloadInfo + "  [ onClickAreaCheckScreenLock ] ");
            MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, iAdEntity, delegate, enableMarkDownload);
            return;
        }

        // Also reached by statuses that match no branch, which only report. A failed status is
        // reported as an app jump error and every other status as a jump success.
        String eventType = EventEnums.EventType.EVENT_TYPE_APP_DOWNLOAD.getValue() + "";
        String resultType = EventEnums.ClickResultType.APP_SHOP.getValue()+"";
        MonitorTrackEvent monitorTrackEvent = new MonitorTrackEvent.Builder().setClickResultType(resultType).setJumpRet((fromValue == DownloadStatus.FAILED ? EventEnums.JumpResult.JUMP_ERR_APP.getValue() : EventEnums.JumpResult.JUMP_SUCCESS.getValue()) + "").build();
        MixReportUtils.reportClickArea(context, String.valueOf(ActionArea.ACTION_AREA_CTA.getValue()), eventType, monitorTrackEvent.getMJumpRet(), monitorTrackEvent, iAdEntity, "", "1");
    }

    private static void pauseDownload(IAdEntity iAdEntity) {
        OapsManager.getInstance().pause(iAdEntity.getPkg());
    }

    /**
     * Depends on the manager's init result as well as this ad's type code and store type, so it
     * can change from false to true once the background init finishes.
     */
    boolean isSupportDownload(){
        return OapsManager.getInstance().isSupportDownload(adEntity);
    }

    private static void startDownload(IAdEntity iAdEntity) {
        OapsManager.getInstance().startOapsDownload(iAdEntity);
    }

    @Override
    public void register(String pkg, DownloadProgressListener downloadProgressListener) {
       // Skipped when a delegate handles more than browser pages; in the browser strategy,
       // progress for that case comes through the delegate's status callback instead.
       if(delegate == null || delegate.justDelegateExecuteBrowserWeb()){
           if(isSupportDownload()){
               // Queued on the single shared thread, so a later unregister of the same listener
               // cannot run before this register.
               CALLBACK_EXECUTOR.execute(() -> registerCallback(pkg, downloadProgressListener));
           }

       }
    }

    private static void registerCallback(String pkg, DownloadProgressListener downloadProgressListener) {
        OapsManager.getInstance().register(pkg, downloadProgressListener);
    }

    private static void unregisterCallback(String pkg, DownloadProgressListener downloadProgressListener) {
        OapsManager.getInstance().unregister(pkg, downloadProgressListener);
    }

    @Override
    public void unregister(String pkg, DownloadProgressListener downloadProgressListener) {
        // Uses the same conditions as register, so removal goes through the same path that added
        // the listener.
        if(delegate == null || delegate.justDelegateExecuteBrowserWeb()){
            if(isSupportDownload()){
                CALLBACK_EXECUTOR.execute(() -> unregisterCallback(pkg, downloadProgressListener));
            }

        }

    }

    @Override
    public void release(String pkg, DownloadProgressListener downloadProgressListener) {
        // Unregistering first queues the listener removal before the base class clears
        // progressCallback and the receiver.
        unregister(pkg, downloadProgressListener);
        super.release(pkg, downloadProgressListener);
    }

}
