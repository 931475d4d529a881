// Stand-in for the Google Mobile Ads SDK: information about a load response.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public Object getLoadedAdapterResponseInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adapter=" + getMediationAdapterClassName() + "}";
    }
}
