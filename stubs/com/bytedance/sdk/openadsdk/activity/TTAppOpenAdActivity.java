// Stand-in for the Pangle SDK: the activity its app-open ads run in (the stand-in never starts it).
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTAppOpenAdActivity extends Activity {
}
