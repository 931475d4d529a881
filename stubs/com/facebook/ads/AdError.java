// Stand-in for the Facebook Audience Network SDK: an error; a placement id containing "fail" answers NO_FILL.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int INTERNAL_ERROR_CODE = 2001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The error of a load for this placement, or null when it fills. */
    static AdError forPlacement(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new AdError(INTERNAL_ERROR_CODE, "Placement id missing");
        }
        return placementId.contains("fail") ? NO_FILL : null;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMessage + "}";
    }
}
