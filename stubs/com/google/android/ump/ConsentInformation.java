// Stand-in for the User Messaging Platform (see UserMessagingPlatform): consent starts REQUIRED
// with a form available.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    /**
     * Starts REQUIRED before any update, unlike UMP, which reports UNKNOWN until one succeeds.
     */
    private int consentStatus = ConsentStatus.REQUIRED;
    private FormError nextUpdateError;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        FormError error = nextUpdateError;
        nextUpdateError = null;
        UserMessagingPlatform.post(() -> {
            if (error != null) {
                failureListener.onConsentInfoUpdateFailure(error);
            } else {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /** Stand-in only: makes the next info update fail with this error (for tests). */
    public void failNextUpdate(FormError error) {
        nextUpdateError = error;
    }

    public boolean isConsentFormAvailable() {
        return consentStatus == ConsentStatus.REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /** Stand-in only: the status the next answers give (the form sets OBTAINED; tests set others). */
    public void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void reset() {
        consentStatus = ConsentStatus.REQUIRED;
        nextUpdateError = null;
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
