// Stand-in for the app market's OAPS SDK entry point: only the version call the project makes.
// The market SDK is not part of this build, so it has no version to report.
package com.cdo.oaps.api;

public final class Oaps {
    private Oaps() {
    }

    public static String getVersion() {
        return "";
    }
}
