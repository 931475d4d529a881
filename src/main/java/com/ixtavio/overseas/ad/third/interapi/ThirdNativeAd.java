/*
 * Base for native ads. It keeps its constructor arguments for posTypeValue and posStyleValue and
 * reports that no reward is earned.
 */
package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.overseas.ad.api.INativeAd;

public abstract class ThirdNativeAd extends BaseMultipleAd implements INativeAd {
    private int height;
    private int width;

    public ThirdNativeAd(int width, int height) {
        super(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isEarnedReward() {
        return false;
    }

    @Override
    public int posStyleValue() {
        return this.height;
    }

    @Override
    public int posTypeValue() {
        return this.width;
    }

    /**
     * Appends each creative getter's result on its own labelled line. String concatenation prints
     * a null getter result as the text null, so this never throws for missing fields.
     */
    @Override
    public String toString() {
        return super.toString() + "\ntitle:" + getHeadline() + "\nbody:" + getBody() + "\nadTranslation:" + getAdTranslation() + "\nadvertise:" + getAdvertiser() + "\ncallToAction:" + getAdCallToAction() + "\nicon:" + getIconUrl() + "\n";
    }
}
