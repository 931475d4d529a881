/*
 * Part of the track SDK stand-in (see TrackApi): the region that the static init was given.
 */
package com.oplus.nearx.track;

public final class TrackApiHelper {

    private TrackApiHelper() {
    }

    public static String getRegion() {
        TrackApi.StaticConfig config = TrackApi.getStaticConfig();
        return config != null && config.region != null ? config.region : "";
    }
}
