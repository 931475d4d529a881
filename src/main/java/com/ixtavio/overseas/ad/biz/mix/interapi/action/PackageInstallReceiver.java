/*
 * Turns the system's package add and remove broadcasts into DownloadProgressListener calls for a
 * single ad package, so the listener that follows the download also sees the install finish or the
 * app go away. The package and listener are fixed at construction, and cleanup clears the
 * listener.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.download.DownloadStatus;

/**
 * Tells the listener when the ad's package is installed (INSTALLED, 100%) or removed
 * (UNINITIALIZED, 0%). Broadcasts about other packages are ignored; after cleanup, all are.
 */
public class PackageInstallReceiver extends BroadcastReceiver {
    private final String pkg;
    private DownloadProgressListener listener;

    public PackageInstallReceiver(String pkg, DownloadProgressListener listener) {
        this.pkg = pkg;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // The local copy keeps the null check and the call on one reference even if cleanup runs
        // in between.
        DownloadProgressListener current = listener;
        // A package broadcast's data URI has the form package:name, and its scheme-specific part
        // is the bare name, e.g. com.example.app.
        if (data == null || current == null || pkg == null || !pkg.equals(data.getSchemeSpecificPart())) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            current.onProgress(DownloadStatus.INSTALLED.getValue(), 0, 100f);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            current.onProgress(DownloadStatus.UNINITIALIZED.getValue(), 0, 0f);
        }
    }

    public void cleanup() {
        listener = null;
    }
}
