// Stand-in for the Pangle SDK: revenue of an ad (winning eCPM at load, shown eCPM after show).
package com.bytedance.sdk.openadsdk.api.model;

public class PAGRevenueInfo {
    private final PAGAdEcpmInfo winEcpm;
    private final PAGAdEcpmInfo showEcpm;

    public PAGRevenueInfo(PAGAdEcpmInfo winEcpm, PAGAdEcpmInfo showEcpm) {
        this.winEcpm = winEcpm;
        this.showEcpm = showEcpm;
    }

    public PAGAdEcpmInfo getWinEcpm() {
        return winEcpm;
    }

    public PAGAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
