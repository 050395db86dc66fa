package measure;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

public abstract class MeasureSettingsKt {

    /**
     * Reads the stored length unit; a null default means CM.
     */
    public static final LengthUnit getLengthUnit(SettingsStore settings, LengthUnit defaultValue) {
        LengthUnit fallback = defaultValue == null ? LengthUnit.CM : defaultValue;
        // The fallback applies only to a missing key; an unknown stored name throws
        // IllegalArgumentException.
        return LengthUnit.valueOf(settings.getString(StringIds.keyUnit, fallback.name()));
    }
}
