package com.ixtavio.overseas.ad.third.interapi;

import com.ixtavio.overseas.ad.api.IThirdMediationAd;

public interface ThirdMediationAdExt extends IThirdMediationAd {

    final class EcpmFormatter {
        public static final EcpmFormatter INSTANCE = new EcpmFormatter();
        private static final String nullEcpmLabel = "ECPM_NULL";
        private static final long invalidEcpm = -1;

        /**
         * Fixed at 1000 ms; no argument or state changes it.
         */
        public final long getTimeoutMillis() {
            return 1000;
        }

        private EcpmFormatter() {
        }

        public final String getNullEcpmLabel() {
            return nullEcpmLabel;
        }

        public final long getInvalidEcpm() {
            return invalidEcpm;
        }

        // Scales the raw ecpm and rounds it to one decimal place
        public final float toEcpmValue(long ecpm) {
            // The net effect is ecpm / 10 at one decimal place, so 12345 gives 1234.5.
            return (float) Math.rint(ecpm / 10000.0f * 1000.0f * 10.0f) / 10.0f;
        }
    }

    boolean isAvailable();

    /**
     * Fallbacks for implementations that have no values of their own: empty strings and a priority
     * of 0.
     */
    final class MediationAdDefaults {
        public static String getNetworkName(ThirdMediationAdExt ad) {
            return "";
        }

        public static String getPlacementId(ThirdMediationAdExt ad) {
            return "";
        }

        public static int getPriority(ThirdMediationAdExt ad) {
            return 0;
        }

        public static String getAdUnitId(ThirdMediationAdExt ad) {
            return "";
        }
    }
}
