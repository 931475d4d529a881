// Stand-in for the Pangle SDK: eCPM information (cpm in USD as text).
package com.bytedance.sdk.openadsdk.api.model;

public class PAGAdEcpmInfo {
    private final String adUnit;
    private final String adFormat;
    private final String adnName;
    private final String cpm;

    public PAGAdEcpmInfo(String adUnit, String adFormat, String adnName, String cpm) {
        this.adUnit = adUnit;
        this.adFormat = adFormat;
        this.adnName = adnName;
        this.cpm = cpm;
    }

    /**
     * Country, segment and AB test give null and other getters fixed text here; the SDK reports
     * the served ad's values.
     */
    public String getCountry() {
        return null;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getPlacement() {
        return adUnit;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getBiddingType() {
        return "normal";
    }

    public String getCurrency() {
        return "USD";
    }

    public String getCpm() {
        return cpm;
    }

    public String getPrecision() {
        return "estimated";
    }

    public String getSegmentID() {
        return null;
    }

    public String getABTest() {
        return null;
    }
}
