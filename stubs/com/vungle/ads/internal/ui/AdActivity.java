// Stand-in for the Vungle (Liftoff) SDK: the activity its full-screen ads run in (the stand-in never starts it).
package com.vungle.ads.internal.ui;

import android.app.Activity;

public class AdActivity extends Activity {
}
