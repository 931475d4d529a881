/* Stand-in for a ROM framework API: the ROM's inner-shadow parameters of a view. */
package com.oplus.view.material;

public class OplusMaterialShadowParams {
    private int mType;
    private float mFadeWidthScale;
    private float mFadeInAlpha;
    private float mFadeOutAlpha;

    public OplusMaterialShadowParams(int type, float fadeWidthScale, float fadeInAlpha, float fadeOutAlpha) {
        mType = type;
        mFadeWidthScale = fadeWidthScale;
        mFadeInAlpha = fadeInAlpha;
        mFadeOutAlpha = fadeOutAlpha;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setFadeWidthScale(float fadeWidthScale) {
        mFadeWidthScale = fadeWidthScale;
    }

    public void setFadeInAlpha(float fadeInAlpha) {
        mFadeInAlpha = fadeInAlpha;
    }

    public void setFadeOutAlpha(float fadeOutAlpha) {
        mFadeOutAlpha = fadeOutAlpha;
    }
}
