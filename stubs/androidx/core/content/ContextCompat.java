// Stand-in for androidx.core's ContextCompat (an AAR): only the members the project calls.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
