/*
 * Stores the ads-consent status as its enum name in a string setting, reads it back with valueOf,
 * and reads a separate boolean flag under its own key. Example: setConsentStatus with PERSONALIZED
 * writes "PERSONALIZED", and getConsentStatus then returns PERSONALIZED; with nothing stored it
 * returns the passed default.
 */
package app.consent;

import com.google.ads.consent.ConsentStatus;

import ui.level.StringIds;

import kotlin.jvm.internal.Intrinsics;

import org.calbetec.common.settings.SettingsStore;

public abstract class ConsentSettingsKt {
    public static final ConsentStatus getConsentStatus(SettingsStore settingsStore, ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(settingsStore, "<this>");
        Intrinsics.checkNotNullParameter(consentStatus, "default");
        // A stored string that names no constant makes valueOf throw IllegalArgumentException.
        return ConsentStatus.valueOf(settingsStore.getString(StringIds.consentStatusKey, consentStatus.toString()));
    }

    public static final boolean getBoolean(SettingsStore settingsStore, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(settingsStore, "<this>");
        return settingsStore.getBoolean(StringIds.consentFlagKey, defaultValue);
    }

    public static final void setConsentStatus(SettingsStore settingsStore, ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(settingsStore, "<this>");
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        settingsStore.setString(StringIds.consentStatusKey, consentStatus.toString());
    }
}
