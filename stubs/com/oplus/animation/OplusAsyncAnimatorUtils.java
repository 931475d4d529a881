/*
 * Stand-in for a ROM framework API: the ROM's helpers that set a view's transform off the UI
 * thread. Stock Android sets the same view properties directly.
 */
package com.oplus.animation;

import android.view.View;

public class OplusAsyncAnimatorUtils {

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
