// Stand-in for the Pangle SDK: its landing-page activity (the stand-in never starts it).
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTLandingPageActivity extends Activity {
}
