package com.elterio.admob.overseasadsbridge.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Device ids the ad networks serve test ads to; a released game lists none.
     */
    public static List<String> getTestDevices() {
        return new ArrayList<>();
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
