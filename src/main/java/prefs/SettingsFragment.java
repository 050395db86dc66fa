/*
 * Shows the preference rows from an XML resource and intercepts taps on AdPreference rows. It
 * hands each such row to the listener and reports the tap handled. Other rows, and ad rows while
 * no listener is set, get the default handling.
 */
package prefs;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.consent.ConsentResultListener;

import org.calbetec.common.ads.AdPreference;

import ui.level.RawIds;

/**
 * The settings rows; a tap on an ad row is handed to the listener.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Set through setListener and may stay null, in which case ad rows are not intercepted.
     */
    private ConsentResultListener listener;

    public void setListener(ConsentResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(RawIds.settingsXml, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference instanceof AdPreference && listener != null) {
            listener.onResult((AdPreference) preference);
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
