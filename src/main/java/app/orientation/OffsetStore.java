package app.orientation;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

/**
 * Calibration offsets kept in the settings: one tilt offset for each side, and the two plane
 * offsets (pitch and roll).
 */
public abstract class OffsetStore {

    /**
     * TOP, BOTTOM, LEFT and RIGHT have their own keys; every other orientation, LANDING included,
     * shares the landing key. A null orientation throws NullPointerException in the switch.
     */
    private static int key(DeviceOrientation orientation) {
        switch (orientation) {
            case TOP:
                return StringIds.keyOffsetTop;
            case BOTTOM:
                return StringIds.keyOffsetBottom;
            case LEFT:
                return StringIds.keyOffsetLeft;
            case RIGHT:
                return StringIds.keyOffsetRight;
            default:
                return StringIds.keyOffsetLanding;
        }
    }

    /**
     * An offset never stored reads as 0, so an uncalibrated side is corrected by nothing.
     */
    public static float getOffset(SettingsStore settings, DeviceOrientation orientation) {
        return settings.getFloat(key(orientation), 0f);
    }

    // Default-argument bridge: bit 1 of the mask selects the default value 0.
    public static float getOffset$default(SettingsStore settings, DeviceOrientation orientation, float defaultValue, int mask, Object marker) {
        // With mask 2, defaultValue is ignored and 0 used; with mask 0 defaultValue is passed
        // through unchanged.
        return settings.getFloat(key(orientation), (mask & 2) != 0 ? 0f : defaultValue);
    }

    public static void setOffset(SettingsStore settings, DeviceOrientation orientation, float value) {
        settings.setFloat(key(orientation), value);
    }

    /**
     * Pitch and roll have their own keys, separate from the side offsets, and also read 0 when
     * unset.
     */
    public static float getPitchOffset(SettingsStore settings) {
        return settings.getFloat(StringIds.keyOffsetPitch, 0f);
    }

    public static void setPitchOffset(SettingsStore settings, float value) {
        settings.setFloat(StringIds.keyOffsetPitch, value);
    }

    public static float getRollOffset(SettingsStore settings) {
        return settings.getFloat(StringIds.keyOffsetRoll, 0f);
    }

    public static void setRollOffset(SettingsStore settings, float value) {
        settings.setFloat(StringIds.keyOffsetRoll, value);
    }

    // Default-argument bridge for the plane pitch offset: bit 0 of the mask selects 0.
    public static float getPitchOffset$default(SettingsStore settings, float defaultValue, int mask, Object marker) {
        return settings.getFloat(StringIds.keyOffsetPitch, (mask & 1) != 0 ? 0f : defaultValue);
    }

    // Default-argument bridge for the plane roll offset: bit 0 of the mask selects 0.
    public static float getRollOffset$default(SettingsStore settings, float defaultValue, int mask, Object marker) {
        return settings.getFloat(StringIds.keyOffsetRoll, (mask & 1) != 0 ? 0f : defaultValue);
    }
}
