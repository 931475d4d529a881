/*
 * Checks the Kotlin top-level eCPM helpers of the Pangle loader. A cpm string becomes hundredths,
 * truncated: "1.239" gives 123, "0.756" gives 75 and "2.5" gives 250. A null cpm or null info
 * gives ECPM_NULL, and an unparsable string gives ECPM_PARSE_ERR. The PangleAd lambda supplies
 * revenue info whose first entry feeds the win eCPM and whose second feeds the show eCPM.
 */
package com.ixtavio.overseas.ad.third.api.pro;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import org.junit.Test;

/** Pangle's cpm strings become the SDK's eCPM in hundredths, with labels for a missing or broken value. */
public class PangleEcpmTest {

    private static PAGAdEcpmInfo cpm(String value) {
        return new PAGAdEcpmInfo("unit", "interstitial", "pangle", value);
    }

    @Test
    public void cpmStringsTruncateToHundredthsAndMarkMissingOrBrokenValues() {
        assertEquals("123", PangleChannelLoaderKt.getReportEcpm(cpm("1.239")));
        assertEquals("ECPM_NULL", PangleChannelLoaderKt.getReportEcpm(cpm(null)));
        assertEquals("ECPM_NULL", PangleChannelLoaderKt.getReportEcpm(null));
        assertEquals("ECPM_PARSE_ERR", PangleChannelLoaderKt.getReportEcpm(cpm("n/a")));

        PangleAd ad = () -> new PAGRevenueInfo(cpm("0.756"), cpm("2.5"));
        assertEquals(75, PangleChannelLoaderKt.getWinEcpm(ad));
        assertEquals("75", PangleChannelLoaderKt.getWinEcpmForReport(ad));
        assertEquals(250f, PangleChannelLoaderKt.getShowEcpm(ad), 0f);
        assertEquals("250", PangleChannelLoaderKt.getShowEcpmForReport(ad));

        // With no revenue info, the win eCPM is 0 and the show report label is ECPM_NULL.
        PangleAd noRevenue = () -> null;
        assertEquals(0, PangleChannelLoaderKt.getWinEcpm(noRevenue));
        assertEquals("ECPM_NULL", PangleChannelLoaderKt.getShowEcpmForReport(noRevenue));
    }
}
