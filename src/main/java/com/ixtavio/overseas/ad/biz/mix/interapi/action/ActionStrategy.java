package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IAdEntity;

/**
 * What a template ad's call-to-action does, and how it follows the ad package's download and
 * install: register/unregister follow the market download, createReceiver/release the install
 * broadcasts. The other members are the same steps under the names the template ads use.
 */
public interface ActionStrategy {

    void register(String pkg, DownloadProgressListener listener);

    void unregister(String pkg, DownloadProgressListener listener);

    void createReceiver(String pkg, DownloadProgressListener listener);

    void release(String pkg, DownloadProgressListener listener);

    void onClickAction(Context context, int currentDownloadStatus, IAdEntity adEntity);

    default void performClick(Context context, int currentDownloadStatus, IAdEntity adEntity) {
        onClickAction(context, currentDownloadStatus, adEntity);
    }

    default void onCtaClick(Context context, int currentDownloadStatus, IAdEntity adEntity) {
        onClickAction(context, currentDownloadStatus, adEntity);
    }

    default void pause(String pkg, DownloadProgressListener listener) {
        unregister(pkg, listener);
    }

    default void addProgressListener(String pkg, DownloadProgressListener listener) {
        createReceiver(pkg, listener);
    }

    default void resumeProgress(String pkg, DownloadProgressListener listener) {
        register(pkg, listener);
    }

    default void pauseProgress(String pkg, DownloadProgressListener listener) {
        unregister(pkg, listener);
    }

    default void removeProgressListener(String pkg, DownloadProgressListener listener) {
        release(pkg, listener);
    }
}
