package com.ixtavio.overseas.ad.third.api.pro;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public final class PangleChannelLoaderKt {
    /**
     * Converts the SDK cpm string to whole hundredths, truncated toward zero, so "1.239" gives
     * "123". A null info or cpm gives "ECPM_NULL", and text that does not parse gives
     * "ECPM_PARSE_ERR".
     */
    public static final String getReportEcpm(PAGAdEcpmInfo ecpmInfo) {
        String str;
        try {
            String cpm = ecpmInfo != null ? ecpmInfo.getCpm() : null;
            if (cpm == null) {
                return "ECPM_NULL";
            }
            str = String.valueOf((int) (Double.parseDouble(cpm) * 100));
        } catch (Exception e) {
            AdLogUtils.w("PAGAdEcpmInfo.getReportEcpm", e);
            str = "ECPM_PARSE_ERR";
        }
        return str;
    }

    /**
     * Uses the same scaling as getReportEcpm but returns a float. A missing cpm and an unparsable
     * one both give 0, so a zero cannot be told apart from a failure.
     */
    public static final float getShowEcpm(PangleAd ad) {
        double parseDouble;
        try {
            PAGRevenueInfo revenueInfo = ad != null ? ad.getPAGRevenueInfo() : null;
            PAGAdEcpmInfo showEcpm = revenueInfo != null ? revenueInfo.getShowEcpm() : null;
            String cpm = showEcpm != null ? showEcpm.getCpm() : null;
            if (cpm == null) {
                cpm = "0";
            }
            parseDouble = Double.parseDouble(cpm);
        } catch (Exception e) {
            return 0.0f;
        }
        return (float) (parseDouble * 100.0f);
    }

    /**
     * getReportEcpm never returns null, so "ECPM_NULL" here also covers a missing revenue info.
     * Exceptions from the SDK getters are not caught here.
     */
    public static final String getShowEcpmForReport(PangleAd ad) {
        PAGRevenueInfo revenueInfo = ad != null ? ad.getPAGRevenueInfo() : null;
        PAGAdEcpmInfo showEcpm = revenueInfo != null ? revenueInfo.getShowEcpm() : null;
        String reportEcpm = showEcpm != null ? getReportEcpm(showEcpm) : null;
        return reportEcpm == null ? "ECPM_NULL" : reportEcpm;
    }

    /**
     * Truncates to int hundredths, so "0.756" gives 75. Values beyond the int range saturate at
     * Integer.MAX_VALUE.
     */
    public static final int getWinEcpm(PangleAd ad) {
        double parseDouble;
        try {
            PAGRevenueInfo revenueInfo = ad != null ? ad.getPAGRevenueInfo() : null;
            PAGAdEcpmInfo winEcpm = revenueInfo != null ? revenueInfo.getWinEcpm() : null;
            String cpm = winEcpm != null ? winEcpm.getCpm() : null;
            if (cpm == null) {
                cpm = "0";
            }
            parseDouble = Double.parseDouble(cpm);
        } catch (Exception e) {
            return 0;
        }
        return (int) (parseDouble * 100);
    }

    public static final String getWinEcpmForReport(PangleAd ad) {
        PAGRevenueInfo revenueInfo = ad != null ? ad.getPAGRevenueInfo() : null;
        PAGAdEcpmInfo winEcpm = revenueInfo != null ? revenueInfo.getWinEcpm() : null;
        String reportEcpm = winEcpm != null ? getReportEcpm(winEcpm) : null;
        return reportEcpm == null ? "ECPM_NULL" : reportEcpm;
    }
}
