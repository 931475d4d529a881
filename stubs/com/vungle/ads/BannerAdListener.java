// Stand-in for the Vungle (Liftoff) SDK: banner listener.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
