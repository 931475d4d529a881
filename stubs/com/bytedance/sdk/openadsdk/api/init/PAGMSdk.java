// Stand-in for the Pangle SDK: init; succeeds and calls back, or fails for an app id marked "fail" (no ad service).
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.PangleStandIn;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGMSdk {
    public static void init(Context context, PAGMConfig config, PAGMInitCallback callback) {
        String appId = config == null ? null : config.getAppId();
        if (appId == null || appId.isEmpty() || PangleStandIn.marked(appId)) {
            if (callback != null) {
                callback.fail(new PAGErrorModel(PangleStandIn.INIT_FAILED, "init failed: invalid app id " + appId));
            }
            return;
        }
        if (callback != null) {
            callback.success(new PAGMInitSuccessModel(0));
        }
    }

    public interface PAGMInitCallback {
        void success(PAGMInitSuccessModel model);

        void fail(PAGErrorModel error);
    }
}
