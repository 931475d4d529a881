// Stand-in for the myTarget SDK: the content of a native ad (text only).
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

public class NativePromoBanner {
    private final int slotId;

    public NativePromoBanner(int slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "Ad " + slotId;
    }

    public String getDescription() {
        return "An ad from the myTarget stand-in";
    }

    public String getCtaText() {
        return "Open";
    }

    public String getDomain() {
        return "mytarget.stand-in";
    }

    public String getAdvertisingLabel() {
        return "Ad";
    }

    /**
     * Always null here; the real banner gives the ad's icon image.
     */
    public ImageData getIcon() {
        return null;
    }
}
