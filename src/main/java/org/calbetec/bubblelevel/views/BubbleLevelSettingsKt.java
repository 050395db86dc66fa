package org.calbetec.bubblelevel.views;

import android.os.Build;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public abstract class BubbleLevelSettingsKt {

    public static final boolean isAutoDetect(SettingsStore settingsStore) {
        // Auto-detect defaults to on for API level 29 and above, and off below that.
        return settingsStore.getBoolean(StringIds.stringU, Build.VERSION.SDK_INT >= 29);
    }

    public static final boolean isSensorEnabled(SettingsStore settingsStore, boolean z) {
        return settingsStore.getBoolean(StringIds.stringV, z);
    }

    /**
     * Default-argument bridge: bit 0 of the mask means the caller omitted z, which then falls back
     * to false.
     */
    public static boolean isSensorEnabled$default(SettingsStore settingsStore, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = false;
        }
        return isSensorEnabled(settingsStore, z);
    }
}
