/*
 * Reports only whether the action it was given to succeeded.
 */
package com.ixtavio.overseas.ad.api;

public interface IDownloadResultCallback {
    void onResult(boolean isSuccess);
}
