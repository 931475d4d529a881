/*
 * Stand-in for a ROM framework API: the ROM's material (corner, edge, shadow, meta-ball) renderer
 * settings for a view. Stock Android draws none of them and the renderer is not rebuilt, so the
 * calls change nothing.
 */
package com.oplus.view.material;

import android.util.ArraySet;
import android.view.View;

public class OplusMaterialUtil {

    public static void setCornerParams(View view, OplusMaterialCornerParams params) {
    }

    public static void setBaseParams(View view, OplusMaterialBaseParams params) {
    }

    public static void setMetaBallParams(View view, OplusMaterialMetaBallParams params) {
    }

    public static void setMetaBallChain(ArraySet<View> views) {
    }

    public static void setMetaBallChain(View subjectView, ArraySet<View> observerViews) {
    }

    public static void setEdgeParams(View view, OplusMaterialEdgeParams params) {
    }

    public static void setShadowParams(View view, OplusMaterialShadowParams params) {
    }
}
