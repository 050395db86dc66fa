/*
 * Reads and writes the consent status int under a single settings key.
 * getConsentPrefDefault$default drops the caller's default when the lowest mask bit is set: mask 1
 * with default 5 reads with default 0, while mask 0 keeps 5.
 */
package app.consent;

import ui.level.StringIds;

import kotlin.jvm.internal.Intrinsics;

import org.calbetec.common.settings.SettingsStore;

public abstract class ConsentPrefsKt {
    public static final int getConsentPref(SettingsStore settingsStore, int defaultValue) {
        Intrinsics.checkNotNullParameter(settingsStore, "<this>");
        return settingsStore.getInt(StringIds.consentPrefKey, defaultValue);
    }

    public static int getConsentPrefDefault$default(SettingsStore settingsStore, int defaultValue, int mask, Object marker) {
        if ((mask & 1) != 0) {
            defaultValue = 0;
        }
        return getConsentPref(settingsStore, defaultValue);
    }

    public static final void setConsentPref(SettingsStore settingsStore, int value) {
        Intrinsics.checkNotNullParameter(settingsStore, "<this>");
        settingsStore.setInt(StringIds.consentPrefKey, value);
    }
}
