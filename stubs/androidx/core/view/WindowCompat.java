// Stand-in for androidx.core's WindowCompat (an AAR): only the members the project calls, over the framework Window.
package androidx.core.view;

import android.view.View;
import android.view.Window;

public final class WindowCompat {
    private WindowCompat() {
    }

    public static WindowInsetsControllerCompat getInsetsController(Window window, View view) {
        return new WindowInsetsControllerCompat(window);
    }
}
