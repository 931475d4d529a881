// Stand-in for the Pangle SDK: app-open request.
package com.bytedance.sdk.openadsdk.api.open;

import android.content.Context;
import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGAppOpenRequest extends PAGRequest {
    public PAGAppOpenRequest(Context context) {
    }
}
