/*
 * Rewarded settings screen that recreates itself as soon as the dark mode preference changes.
 */
package org.calbetec.common.activities;

public final class ActivitySettingsCommon extends ActivitySettingsRewarded {

    @Override
    public boolean listensToPrefs() {
        return true;
    }
}
