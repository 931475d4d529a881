// Stand-in for the Pangle SDK: its test suite (the stand-in has none to launch).
package com.bytedance.sdk.openadsdk.mtestsuite.api;

import android.content.Context;

public class PAGMTestSuite {
    public static void launchTestSuite(Context context) {
    }
}
