/*
 * Base for rewarded ads, which always report the REWARDED position type and count as video. The
 * earned-reward state stays false until a subclass sets it.
 */
package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;

public abstract class ThirdRewardedAd extends BaseMultipleAd implements IRewardedAd, IMultipleAd {
    private int height;
    private int width;
    /**
     * Starts false. Subclasses may write it directly or through setEarnedReward, and
     * isEarnedReward reads it.
     */
    protected boolean earnedReward;

    public ThirdRewardedAd(int width, int height) {
        super(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getAdType() {
        return ChannelPlacement.PosType.REWARDED.getValue();
    }

    @Override
    public Object getRawData() {
        return null;
    }

    @Override
    public boolean isEarnedReward() {
        return this.earnedReward;
    }

    @Override
    public boolean isVideo() {
        return true;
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
     * Only a call to this method with true makes isEarnedReward return true.
     */
    public final void setEarnedReward(boolean earnedReward) {
        this.earnedReward = earnedReward;
    }
}
