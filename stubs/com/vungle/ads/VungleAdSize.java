// Stand-in for the Vungle (Liftoff) SDK: banner sizes.
package com.vungle.ads;

public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize();
    public static final VungleAdSize MREC = new VungleAdSize();

    private VungleAdSize() {
    }
}
