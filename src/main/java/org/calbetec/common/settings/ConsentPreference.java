/*
 * A settings row that lets the user revisit ad consent. It is visible only while ConsentController
 * reports that the form can be shown, and a tap runs checkConsent against the hosting Activity.
 */
package org.calbetec.common.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.consent.ConsentController;

import shared.ActivityKt;

public final class ConsentPreference extends Preference {
    private ConsentController consentController;
    private final SettingsStore settings = SettingsStore.Companion.getInstance();

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Checked again on every bind, so rebinding the list updates the row; GONE also removes
        // the space the row takes up.
        holder.itemView.setVisibility(ConsentController.Companion.canShowForm() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onClick() {
        Activity activity = ActivityKt.findActivity(this.getContext());
        if (activity != null) {
            // The controller is created on the first tap and reused for later taps.
            if (consentController == null) {
                consentController = new ConsentController();
            }

            if (consentController != null) {
                consentController.checkConsent(activity);
            }
        }
    }

    public ConsentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
