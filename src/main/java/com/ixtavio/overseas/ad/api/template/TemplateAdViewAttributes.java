/*
 * Holds the styling a host asks of a template ad view as public final fields that a template
 * reads. Only the scene comes from the Builder. The private constructor copies the scene, and
 * every other field keeps the value written beside it, most of them the unset markers. A host gets
 * an instance only through Builder(scene).build().
 */
package com.ixtavio.overseas.ad.api.template;

import android.util.TypedValue;

/**
 * How the host wants a template ad view styled. Integer.MAX_VALUE and Float.MAX_VALUE mark an
 * attribute that is not set, and the template keeps its own style for it. scene 4 is the lock
 * screen.
 */
public class TemplateAdViewAttributes {
    private static final int UNSET = Integer.MAX_VALUE;
    private static final float UNSET_SIZE = Float.MAX_VALUE;

    public final int scene;
    public final boolean isAutoRemoveAdViewWhenDestroy = false;
    public final int bannerAspectRatioWidth = UNSET;
    public final int backgroundColor = UNSET;
    public final int adCardWidth = UNSET;
    public final int adCardHeight = UNSET;
    public final int adCardGravity = UNSET;
    public final int iconSize = UNSET;
    public final int iconRadius = UNSET;

    public final int titleTextColor = UNSET;
    public final float titleTextSize = UNSET_SIZE;
    /**
     * TypedValue unit that titleTextSize is given in, here scaled pixels; the description and
     * button sizes each carry their own unit field below.
     */
    public final int titleTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    public final int titleTextLines = UNSET;
    public final int titleTextMinLines = UNSET;
    public final int titleTextMaxLines = UNSET;
    public final int titleTextGravity = UNSET;
    public final int titleMarginTop = UNSET;
    public final int titleWidth = UNSET;
    public final int titleHeight = UNSET;
    public final int titleLineHeight = UNSET;

    public final int adDescTextColor = UNSET;
    public final float adDescTextSize = UNSET_SIZE;
    public final int adDescTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;

    public final int buttonBackgroundColor = UNSET;
    public final int buttonBackgroundSecondColor = UNSET;
    public final int buttonBackgroundColorNormal = UNSET;
    public final int buttonBackgroundColorFinish = UNSET;
    public final int buttonTextColor = UNSET;
    public final int buttonTextColorNormal = UNSET;
    public final int buttonTextColorFinish = UNSET;
    public final int buttonTextCoverColor = UNSET;
    public final float buttonTextSize = UNSET_SIZE;
    public final float buttonIconTextSize = UNSET_SIZE;
    public final int buttonTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    public final int buttonWidth = UNSET;
    public final int buttonHeight = UNSET;
    public final int buttonRadius = UNSET;
    public final int buttonMarginTop = UNSET;
    public final int buttonCardViewWidth = UNSET;
    public final int buttonCardViewHeight = UNSET;

    public final int adLogoBgColor = UNSET;
    public final int adLogoTextColor = UNSET;
    public final int advertiserTextColor = UNSET;
    public final int closeButtonTintColor = UNSET;

    /**
     * Copies only the scene from the builder; every other field is fixed by its initializer.
     */
    private TemplateAdViewAttributes(Builder builder) {
        this.scene = builder.scene;
    }

    /**
     * Builder whose one input is the scene, given up front and not changeable afterwards.
     */
    public static class Builder {
        private final int scene;

        public Builder(int scene) {
            this.scene = scene;
        }

        /**
         * Each call returns a new instance carrying the builder's scene.
         */
        public TemplateAdViewAttributes build() {
            return new TemplateAdViewAttributes(this);
        }
    }
}
