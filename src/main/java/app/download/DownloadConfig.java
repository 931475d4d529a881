/*
 * Holds the download SDK's settings, set through chained setters that each return the same
 * instance. Defaults are cache on, type 2, no extra data and the new protocol; key, secret and
 * channel start null.
 */
package app.download;

public class DownloadConfig {

    private String appKey;
    private String appSecret;
    private String channel;
    private boolean cacheEnabled = true;
    private int type = 2;
    private String extraData = null;
    /**
     * DownloadSdk.init copies this into DownloadDataManager, and support() uses it to pick the
     * request path.
     */
    private boolean newProtocol = true;

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getType() {
        return type;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public DownloadConfig setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public DownloadConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public DownloadConfig setNewProtocol(boolean isNewProtocol) {
        this.newProtocol = isNewProtocol;
        return this;
    }

    public DownloadConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public DownloadConfig setType(int type) {
        this.type = type;
        return this;
    }

    public DownloadConfig setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

}
