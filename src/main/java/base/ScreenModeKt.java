/*
 * Reads the screen-on mode from settings by enum name. A stored name that matches no constant
 * makes valueOf throw.
 */
package base;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public abstract class ScreenModeKt {

    /**
     * Reads the stored screen-on mode.
     */
    public static final ScreenOnMode screenMode(SettingsStore settings, ScreenOnMode defaultMode) {
        return ScreenOnMode.valueOf(settings.getString(StringIds.keyScreenOn, defaultMode.name()));
    }
}
