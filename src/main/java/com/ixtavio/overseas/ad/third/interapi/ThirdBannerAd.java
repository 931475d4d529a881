/*
 * Base for banner ads that passes its two constructor arguments to BaseMultipleAd and also keeps
 * them itself. It supplies fixed answers for the reward, video, raw-data and lifecycle queries.
 */
package com.ixtavio.overseas.ad.third.interapi;

import android.app.Activity;

import com.ixtavio.overseas.ad.api.IBannerAd;

public abstract class ThirdBannerAd extends BaseMultipleAd implements IBannerAd {
    private int height;
    private int width;

    /**
     * The first argument is stored as width and is returned by posTypeValue; the second is stored
     * as height and is returned by posStyleValue.
     */
    public ThirdBannerAd(int width, int height) {
        super(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void bindActivityLifeCycle(@org.jetbrains.annotations.Nullable Activity activity) {
    }

    @Override
    public int getBannerHeight() {
        // Always -2, whatever height was passed to the constructor.
        return -2;
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public Object getRawData() {
        return null;
    }

    @Override
    public boolean isEarnedReward() {
        return false;
    }

    @Override
    public boolean isVideo() {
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
}
