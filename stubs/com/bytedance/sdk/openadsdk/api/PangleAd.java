// Stand-in for the Pangle SDK: an ad with revenue information.
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

public interface PangleAd {
    PAGRevenueInfo getPAGRevenueInfo();
}
