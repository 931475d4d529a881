// Stand-in for the Pangle SDK: shared behaviour of the stand-in's ads (no ad service).
package com.bytedance.sdk.openadsdk.api;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A placement or app id containing "fail" fails (load: no fill 20001; init: 4000); "ecpm2.5" in a placement id sets the cpm (USD, else 1.0). */
public final class PangleStandIn {
    public static final int NO_FILL = 20001;
    public static final int INIT_FAILED = 4000;
    private static final Pattern ECPM = Pattern.compile("ecpm(\\d+(?:\\.\\d+)?)");

    private PangleStandIn() {
    }

    public static boolean marked(String id) {
        return id != null && id.contains("fail");
    }

    public static PAGErrorModel loadError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new PAGErrorModel(40006, "placement id is empty");
        }
        return marked(placementId) ? new PAGErrorModel(NO_FILL, "no ad") : null;
    }

    public static PAGAdEcpmInfo ecpm(String placementId, String adFormat) {
        Matcher m = ECPM.matcher(placementId);
        return new PAGAdEcpmInfo(placementId, adFormat, "pangle", m.find() ? m.group(1) : "1.0");
    }
}
