// Stand-in for the Google Mobile Ads SDK: the activity its full-screen ads run in (the stand-in never starts it).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
