package org.calbetec.bubblelevel.views;

import android.os.Build;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public abstract class BubbleLevelSettingsKt {

    public static final boolean isAutoDetect(SettingsStore settingsStore) {
        // Auto-detect defaults to on for API level 29 and above, and off below that.
        return settingsStore.getBoolean(StringIds.keyAutoDetect, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    public static final boolean isScaleEnabled(SettingsStore settingsStore, boolean defaultValue) {
        return settingsStore.getBoolean(StringIds.keyScale, defaultValue);
    }

    /**
     * Default-argument bridge: bit 0 of the mask means the caller omitted the default, which then
     * falls back to false.
     */
    public static boolean isScaleEnabled$default(SettingsStore settingsStore, boolean defaultValue, int mask, Object marker) {
        if ((mask & 1) != 0) {
            defaultValue = false;
        }
        return isScaleEnabled(settingsStore, defaultValue);
    }
}
