/*
 * Single callback that delivers a ConsentUiListener through onResult.
 */
package app.consent;

public interface ConsentResultListener {
    void onResult(ConsentUiListener consentUiListener);
}
