package app.orientation;

import org.calbetec.common.settings.SettingsStore;

import ui.level.StringIds;

/**
 * Calibration offsets kept in the settings: one tilt offset for each side, and the two plane
 * offsets (r for pitch, s for roll).
 */
public abstract class OffsetStore {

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

    public static float getOffset(SettingsStore settings, DeviceOrientation orientation) {
        return settings.getFloat(key(orientation), 0f);
    }

    // Default-argument bridge: bit 1 of the mask selects the default value 0.
    public static float getOffset$default(SettingsStore settings, DeviceOrientation orientation, float defaultValue, int mask, Object marker) {
        return settings.getFloat(key(orientation), (mask & 2) != 0 ? 0f : defaultValue);
    }

    public static void setOffset(SettingsStore settings, DeviceOrientation orientation, float value) {
        settings.setFloat(key(orientation), value);
    }

    public static float getROffset(SettingsStore settings) {
        return settings.getFloat(StringIds.keyOffsetR, 0f);
    }

    public static void setROffset(SettingsStore settings, float value) {
        settings.setFloat(StringIds.keyOffsetR, value);
    }

    public static float getSOffset(SettingsStore settings) {
        return settings.getFloat(StringIds.keyOffsetS, 0f);
    }

    public static void setSOffset(SettingsStore settings, float value) {
        settings.setFloat(StringIds.keyOffsetS, value);
    }

    // Default-argument bridge for the plane pitch offset: bit 0 of the mask selects 0.
    public static float getFirstOffset$default(SettingsStore settings, float defaultValue, int mask, Object marker) {
        return settings.getFloat(StringIds.keyOffsetR, (mask & 1) != 0 ? 0f : defaultValue);
    }

    // Default-argument bridge for the plane roll offset: bit 0 of the mask selects 0.
    public static float getSecondOffset$default(SettingsStore settings, float defaultValue, int mask, Object marker) {
        return settings.getFloat(StringIds.keyOffsetS, (mask & 1) != 0 ? 0f : defaultValue);
    }
}
