package app.rate

import org.calbetec.common.settings.SettingsStore
import ui.level.StringIds

/**
 * Whether the rate dialog was shown, and the countdown of calls before it shows (negative: not
 * started).
 */
object RatePrefs {
    fun isRated(settings: SettingsStore) = settings.getBoolean(StringIds.keyRated, false)

    fun setRated(settings: SettingsStore, rated: Boolean) = settings.setBoolean(StringIds.keyRated, rated)

    /**
     * Reads -1 when nothing was ever stored, so a fresh install counts as not started.
     */
    fun getCounter(settings: SettingsStore) = settings.getInt(StringIds.keyRateCounter, -1)

    fun setCounter(settings: SettingsStore, counter: Int) = settings.setInt(StringIds.keyRateCounter, counter)
}
