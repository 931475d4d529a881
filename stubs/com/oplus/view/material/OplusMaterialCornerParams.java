/* Stand-in for a ROM framework API: the ROM's corner parameters of a view (radius, smoothness). */
package com.oplus.view.material;

public class OplusMaterialCornerParams {
    private final float mRadius;
    private final float mSmoothness;

    public OplusMaterialCornerParams(float radius, float smoothness) {
        mRadius = radius;
        mSmoothness = smoothness;
    }
}
