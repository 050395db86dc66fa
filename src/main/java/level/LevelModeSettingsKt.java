/*
 * Stores the level mode in settings as its enum name and reads it back with valueOf. A stored name
 * matching no LevelMode constant makes valueOf throw rather than fall back to the default.
 */
package level;

import app.orientation.LevelMode;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public abstract class LevelModeSettingsKt {

    /**
     * Reads the stored level mode; a null default means AUTO.
     */
    public static final LevelMode getLevelMode(SettingsStore settings, LevelMode defaultValue) {
        LevelMode fallback = defaultValue == null ? LevelMode.AUTO : defaultValue;
        return LevelMode.valueOf(settings.getString(StringIds.keyLevelMode, fallback.name()));
    }

    public static final void setLevelMode(SettingsStore settings, LevelMode mode) {
        settings.setString(StringIds.keyLevelMode, mode.name());
    }
}
