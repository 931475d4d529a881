package com.ixtavio.overseas.ad.api;

/**
 * Credentials of the app-market download SDK, handed to the own-ad SDK at init.
 */
public class OapsDownloadConfig {
    public String key;
    public String secret;
    public String basePkg;

    public OapsDownloadConfig() {
    }

    public OapsDownloadConfig(String key, String secret, String basePkg) {
        this.key = key;
        this.secret = secret;
        this.basePkg = basePkg;
    }

    @Override
    public String toString() {
        return "OapsDownloadConfig{key='" + key + "', basePkg='" + basePkg + "'}";
    }
}
