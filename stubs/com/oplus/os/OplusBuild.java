/*
 * Stand-in for a ROM framework API: the ROM's build/version class, which stock Android lacks.
 * It reports no ROM version (0), so the ROM-only features that callers gate on it stay off.
 */
package com.oplus.os;

public class OplusBuild {

    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
    }

    public static class VERSION {
        /** Not final, so that the value is read at run time and not folded into the callers. */
        public static int SDK_VERSION = 0;
        public static int SDK_SUB_VERSION = 0;
    }
}
