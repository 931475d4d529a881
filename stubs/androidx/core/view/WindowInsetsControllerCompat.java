// Stand-in for androidx.core's WindowInsetsControllerCompat (an AAR): only the members the project calls, over the framework WindowInsetsController.
package androidx.core.view;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final Window window;

    WindowInsetsControllerCompat(Window window) {
        this.window = window;
    }

    public void hide(int types) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(types);
        }
    }
}
