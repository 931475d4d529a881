package com.ixtavio.overseas.ad.biz.mix.interapi.action;

/**
 * Download and install progress of an ad's package: status is an app.download.DownloadStatus
 * value, percent runs from 0 to 100.
 */
public interface DownloadProgressListener {
    void onProgress(int status, int errorCode, float percent);
}
