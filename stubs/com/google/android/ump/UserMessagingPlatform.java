// Stand-in for Google's consent SDK (UMP): entry points.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Fails when no consent information was requested first, as there is no form to load. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation information = getConsentInformation(context);
        if (!information.isConsentFormAvailable()) {
            onFailure.onConsentFormLoadFailure(new FormError(1, "No available form can be built."));
            return;
        }
        onSuccess.onConsentFormLoadSuccess(new ConsentForm(information));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
