package prefs;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public abstract class DarkModeUtil {

    /**
     * The dark-mode setting: "dark" or "light", else (no settings, "system") the system's.
     */
    public static boolean isDark(SettingsStore settings, boolean systemDark) {
        String mode = settings == null ? null : settings.getString(StringIds.darkModeKey, null);
        // The match is case-sensitive: "Dark" or "LIGHT" falls through to systemDark, as null
        // settings do.
        if ("dark".equals(mode)) {
            return true;
        }
        if ("light".equals(mode)) {
            return false;
        }
        return systemDark;
    }
}
