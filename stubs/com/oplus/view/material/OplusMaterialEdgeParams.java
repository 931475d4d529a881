/* Stand-in for a ROM framework API: the ROM's edge-stroke parameters of a view. */
package com.oplus.view.material;

public class OplusMaterialEdgeParams {
    private int mType;
    private float mLineWidth;
    private float mLineAlpha;
    private float mLineAngle;

    public OplusMaterialEdgeParams(int type, float lineWidth, float lineAlpha, float lineAngle) {
        mType = type;
        mLineWidth = lineWidth;
        mLineAlpha = lineAlpha;
        mLineAngle = lineAngle;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setLineAlpha(float lineAlpha) {
        mLineAlpha = lineAlpha;
    }

    public void setLineAngle(float lineAngle) {
        mLineAngle = lineAngle;
    }
}
