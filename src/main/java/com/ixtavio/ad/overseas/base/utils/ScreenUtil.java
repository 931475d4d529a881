/*
 * Converts density-independent pixel values into physical pixels using a context's display
 * density; a stateless utility that also exposes a singleton instance.
 */
package com.ixtavio.ad.overseas.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtil {

    public static final ScreenUtil INSTANCE = new ScreenUtil();

    private ScreenUtil() {}

    /**
     * dp px
     */
    public static final int dp2px(Context context, int dpValue) {
        Resources resources = context == null ? null : context.getResources();
        DisplayMetrics displayMetrics = resources == null ? null : resources.getDisplayMetrics();
        // A null context, resources or metrics gives a density of 0, so the result is 0. For
        // example, 10 dp at density 2.75 gives 27.5, which the cast truncates to 27.
        float density = displayMetrics == null ? 0f : displayMetrics.density;
        return (int) (dpValue * density);
    }

}
