/*
 * Holds the state and package-broadcast handling shared by the store-based click strategies. It
 * keeps the ad entity, the mark-download flag, the delegate and the current progress listener, and
 * owns one receiver for package added and removed broadcasts. createReceiver registers that
 * receiver only when none is held, and release unregisters it and cleans it up. Subclasses supply
 * the log tag and the click behavior.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

abstract class BaseActionStrategy implements ActionStrategy {
    protected boolean enableMarkDownload = false;
    protected IMixAdActionTemplateDelegate delegate = null;
    protected DownloadProgressListener progressCallback;
    protected PackageInstallReceiver installReceiver = null;
    protected IAdEntity adEntity = null;

    abstract String getTag();

    public BaseActionStrategy(IAdEntity iAdEntity, boolean enable) {
        enableMarkDownload = enable;
        adEntity = iAdEntity;
    }

    @Override
    public void createReceiver(String pkg, DownloadProgressListener downloadProgressListener) {
        Context context = AppManager.Companion.getInstance().getContext();
        AdLogUtils.d(getTag(), "create: context = " + context + ", mInstallBroadcastReceiver=" + installReceiver);
        // The listener is stored even when no receiver is created, so a subclass that forwards
        // delegate status through progressCallback still receives updates.
        this.progressCallback = downloadProgressListener;
        // No receiver is created without an app context. A second call while a receiver is held
        // only replaces progressCallback, and the receiver keeps its first listener.
        if (context != null && installReceiver == null) {
            this.installReceiver = new PackageInstallReceiver(pkg, downloadProgressListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a package: URI as their data, so without
            // this scheme the filter would match none of them.
            filter.addDataScheme("package");
            context.registerReceiver(this.installReceiver, filter);
        }
    }

    @Override
    public void release(String pkg, DownloadProgressListener progressCallback) {
        AdLogUtils.d(getTag(), "release:" + pkg);
        // Cleared first, so forwarded delegate status stops even when no receiver was ever
        // registered.
        this.progressCallback = null;
        Context context = AppManager.Companion.getInstance().getContext();
        if (context != null && null != this.installReceiver) {
            context.unregisterReceiver(this.installReceiver);
            this.installReceiver.cleanup();
            this.installReceiver = null;
        }
    }
}
