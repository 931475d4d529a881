// Stand-in for the Google Mobile Ads SDK: shared load and show behaviour of the stand-in's ads (no ad service).
package com.google.android.gms.ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A unit id containing "fail" answers no fill; "ecpm2.5" in a unit id sets the paid value (USD CPM, else 1.0). */
public final class AdStandIn {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static final Pattern ECPM = Pattern.compile("ecpm(\\d+(?:\\.\\d+)?)");

    private AdStandIn() {
    }

    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: empty ad unit id.", null);
        }
        return adUnitId.contains("fail") ? new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", null) : null;
    }

    public static AdValue paidValue(String adUnitId) {
        Matcher m = ECPM.matcher(adUnitId == null ? "" : adUnitId);
        double cpm = m.find() ? Double.parseDouble(m.group(1)) : 1.0;
        return new AdValue(Math.round(cpm * 1_000_000L));
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo();
    }
}
