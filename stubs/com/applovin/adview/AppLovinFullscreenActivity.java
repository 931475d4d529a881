// Stand-in for the AppLovin MAX SDK: the activity its full-screen ads run in (the stand-in never starts it).
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
