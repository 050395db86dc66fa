package org.calbetec.common.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.m_2;

import app.consent.ConsentController;

import shared.ActivityKt;

/**
 * Opens the consent flow when tapped. The row is hidden whenever consent is not required.
 */
public final class ConsentPreference extends Preference {
    private ConsentController consentForm;
    private final SettingsStore settings = SettingsStore.Companion.getInstance();

    @Override
    public void V(m_2 holder) {
        super.V(holder);
        // Visibility is rechecked on every bind, so the row appears or disappears as the
        // requirement changes.
        holder.a.setVisibility(ConsentController.Companion.isConsentRequired() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void W() {
        Context context = this.o();
        Activity activity = ActivityKt.findActivity(context, null, 1, null);
        if (activity != null) {
            // The controller is created lazily and reused on later taps.
            if (consentForm == null) {
                consentForm = new ConsentController();
            }

            if (consentForm != null) {
                consentForm.checkConsent(activity);
            }
        }
    }

    public ConsentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
