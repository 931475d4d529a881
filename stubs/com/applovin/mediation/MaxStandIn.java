// Stand-in for the AppLovin MAX SDK: the stand-in's ads, errors and rewards (no ad service).
package com.applovin.mediation;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An ad unit id containing "fail" answers no fill (204); "ecpm2.5" in it sets the revenue (USD CPM, else 1.0). */
public final class MaxStandIn {
    public static final int NO_FILL = 204;
    private static final Pattern ECPM = Pattern.compile("ecpm(\\d+(?:\\.\\d+)?)");

    private MaxStandIn() {
    }

    /** The error for a load of this ad unit, or null when it fills. */
    public static MaxError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new Error(-5001, "Ad unit id missing");
        }
        return adUnitId.contains("fail") ? new Error(NO_FILL, "No Fill") : null;
    }

    public static MaxError displayError() {
        return new Error(-23, "Ad is not ready or already shown");
    }

    public static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;

        public Ad(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        @Override
        public MaxAdFormat getFormat() {
            return format;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            // Always "AppLovin", whereas the SDK names whichever mediated network served the ad.
            return "AppLovin";
        }

        @Override
        public String getNetworkPlacement() {
            // The SDK gives the network's own placement id, but this returns the ad unit id.
            return adUnitId;
        }

        @Override
        public String getPlacement() {
            return null;
        }

        @Override
        public String getDspName() {
            return null;
        }

        /** Revenue of one impression in USD. */
        @Override
        public double getRevenue() {
            Matcher m = ECPM.matcher(adUnitId);
            // For "unit_ecpm2.5" this gives 2.5 / 1000 = 0.0025 USD; without a match, 1.0 / 1000 =
            // 0.001.
            return (m.find() ? Double.parseDouble(m.group(1)) : 1.0) / 1000.0;
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return WATERFALL;
        }

        @Override
        public String toString() {
            return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + ", revenue=" + getRevenue() + "}";
        }
    }

    static final MaxAdWaterfallInfo WATERFALL = new MaxAdWaterfallInfo() {
        @Override
        public String getName() {
            return "Default Waterfall";
        }

        @Override
        public List<?> getNetworkResponses() {
            // Always empty, whereas the SDK lists a response for each network it tried.
            return Collections.emptyList();
        }

        @Override
        public String toString() {
            return getName();
        }
    };

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public int getMediatedNetworkErrorCode() {
            // Always 0 and an empty message here; the SDK fills these when a mediated network
            // reported the error.
            return 0;
        }

        @Override
        public String getMediatedNetworkErrorMessage() {
            return "";
        }

        @Override
        public MaxAdWaterfallInfo getWaterfall() {
            return WATERFALL;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    public static final MaxReward REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String toString() {
            return "MaxReward{1 reward}";
        }
    };
}
