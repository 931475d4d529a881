/*
 * Stand-in for a ROM framework API: the ROM's hook that renders an effect behind a view. Stock
 * Android has no such hook and the renderer is not rebuilt, so the call changes nothing.
 */
package com.oplus.view;

import android.graphics.RenderEffect;
import android.view.View;

public class OplusViewBackgroundRenderEffect {

    public static void setBackgroundRenderEffect(RenderEffect renderEffect, View view) {
    }
}
