package com.ixtavio.overseas.ad.api.delegate;

/**
 * Progress of a download that the host runs for an ad.
 */
public interface IDownloadStatus {
    void onChange(int status, int errorCode, float percent);
}
