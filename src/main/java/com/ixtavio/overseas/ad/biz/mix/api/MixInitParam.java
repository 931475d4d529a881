package com.ixtavio.overseas.ad.biz.mix.api;

import com.ixtavio.overseas.ad.api.OapsDownloadConfig;

/**
 * What the own-ad side starts with: the market download identity.
 */
public class MixInitParam {
    public OapsDownloadConfig oapsDownloadConfig;

    public MixInitParam(OapsDownloadConfig oapsDownloadConfig) {
        this.oapsDownloadConfig = oapsDownloadConfig;
    }
}
