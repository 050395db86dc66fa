/*
 * Reads and writes the ruler calibration factor in a SettingsStore under one key; the bridge
 * overload uses 1.0 as the default when bit 0 of its mask is set.
 */
package org.calbetec.bubblelevel.views;

import org.calbetec.common.settings.SettingsStore;
import kotlin.jvm.internal.Intrinsics;
import ui.level.StringIds;

public abstract class SettingsFloatKt {
    /**
     * RulerView calls this through the bridge with mask 1, so its 0.0 argument is replaced by 1.0.
     */
    public static final float getRulerCalibration(SettingsStore settings, float defaultValue) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        return settings.getFloat(StringIds.keyRulerCalibration, defaultValue);
    }

    // Default-argument bridge: bit 0 of the mask selects the default value 1.0.
    public static float getRulerCalibration(SettingsStore settings, float defaultValue, int mask, Object marker) {
        float value = defaultValue;
        if ((mask & 1) != 0) {
            value = 1.0F;
        }

        return getRulerCalibration(settings, value);
    }

    /**
     * Persists under the same key that getRulerCalibration reads.
     */
    public static final void setRulerCalibration(SettingsStore settings, float value) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        settings.setFloat(StringIds.keyRulerCalibration, value);
    }
}
