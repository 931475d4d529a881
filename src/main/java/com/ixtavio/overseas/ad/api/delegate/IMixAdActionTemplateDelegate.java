package com.ixtavio.overseas.ad.api.delegate;

import com.ixtavio.overseas.ad.api.IDownloadResultCallback;
import com.ixtavio.overseas.ad.api.IResultCallback;

/**
 * Lets the host carry out an own ad's click actions itself: open a URL or deep link, open the
 * market's detail page, and run the app download.
 */
public interface IMixAdActionTemplateDelegate {
    /**
     * True when the host leaves opening web pages to the SDK.
     */
    boolean justDelegateExecuteBrowserWeb();

    void executeBrowserWeb(String url, AdUrlType urlType, IResultCallback callback);

    void jumpDownloadDetail(Detail detail, IDownloadResultCallback callback);

    void onDownloadStatus(IDownloadStatus downloadStatus);

    void onStart(String pkg, String posId, String channel, String traceId, int appSize);

    void onPause(String pkg);

    /**
     * The app an ad downloads, as the market's detail page needs it.
     */
    final class Detail {
        public final String downloadUrl;
        public final String pkg;
        public final String placementId;
        public final String channel;
        public final String traceId;

        public Detail(String downloadUrl, String pkg, String placementId, String channel, String traceId) {
            this.downloadUrl = downloadUrl;
            this.pkg = pkg;
            this.placementId = placementId;
            this.channel = channel;
            this.traceId = traceId;
        }

        @Override
        public String toString() {
            return "Detail{downloadUrl='" + downloadUrl + "', pkg='" + pkg + "', placementId='" + placementId
                    + "', channel='" + channel + "', traceId='" + traceId + "'}";
        }
    }
}
