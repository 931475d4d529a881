/*
 * Handles CTA clicks for ads that have no store download flow: every click goes to the generic mix
 * ad click handler with no delegate. register and unregister do nothing, so no download progress
 * is tracked. The only state is a package broadcast receiver, which createReceiver sets up once
 * and release tears down.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.heytap.ad.show.gateway.overseas.ActionArea;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

public class NormalActionStrategy implements ActionStrategy {
    private PackageInstallReceiver installReceiver = null;
    private boolean enableMarkDownload = false;

    /**
     * The ad entity is not stored; only the mark-download flag is kept, for the click handler.
     */
    public NormalActionStrategy(IAdEntity iAdEntity, boolean enable) {
        AdLogUtils.d("NormalActionStrategy", "init... ");
        enableMarkDownload = enable;
    }

    @Override
    public void register(String pkg, DownloadProgressListener downloadProgressListener) {
    }

    @Override
    public void createReceiver(String pkg, DownloadProgressListener downloadProgressListener) {
        Context context = AppManager.Companion.getInstance().getContext();
        // Guarded so that repeated calls keep the first receiver and its listener; a later
        // listener is ignored until release clears the receiver.
        if (context != null && installReceiver == null) {
            AdLogUtils.d("NormalActionStrategy", "create:" + pkg);
            installReceiver = new PackageInstallReceiver(pkg, downloadProgressListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so the filter needs this scheme to match
            // them.
            filter.addDataScheme("package");
            context.registerReceiver(installReceiver, filter);
        }
    }

    @Override
    public void release(String pkg, DownloadProgressListener progressCallback) {
        AdLogUtils.d("NormalActionStrategy", "release:" + pkg);
        Context context = AppManager.Companion.getInstance().getContext();
        if (context != null && null != installReceiver) {
            context.unregisterReceiver(installReceiver);
            // Setting the field to null after cleanup lets the next createReceiver register a
            // fresh receiver.
            installReceiver.cleanup();
            installReceiver = null;
        }
    }

    @Override
    public void unregister(String pkg, DownloadProgressListener downloadProgressListener) {
    }

    @Override
    public void onClickAction(Context context, int currentDownloadStatus, IAdEntity iAdEntity) {
        AdLogUtils.d("NormalActionStrategy", "onClickCtaAction... ");
        MixAdClickActionUtil.onMixAdClick(context, ActionArea.ACTION_AREA_CTA, iAdEntity, null, enableMarkDownload );
    }
}
