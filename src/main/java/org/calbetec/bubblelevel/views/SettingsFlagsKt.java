/*
 * Reads the show-decimals flag from a SettingsStore; the overload uses true as the default when
 * bit 0 of its mask is set.
 */
package org.calbetec.bubblelevel.views;

import org.calbetec.common.settings.SettingsStore;
import kotlin.jvm.internal.Intrinsics;
import ui.level.StringIds;

public abstract class SettingsFlagsKt {
    public static final boolean getShowDecimals(SettingsStore settings, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        return settings.getBoolean(StringIds.keyShowDecimals, defaultValue);
    }

    // Default-argument bridge: bit 0 of the mask selects the default value true.
    public static boolean getShowDecimals(SettingsStore settings, boolean defaultValue, int mask, Object marker) {
        boolean value;
        // BaseLevelView passes mask 1, so its false argument is ignored.
        if ((mask & 1) != 0) {
            value = true;
        } else {
            value = defaultValue;
        }

        return getShowDecimals(settings, value);
    }
}
