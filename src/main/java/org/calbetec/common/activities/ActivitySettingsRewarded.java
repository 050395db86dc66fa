/*
 * Settings screen that hosts the preferences fragment and loads a rewarded ad when the fragment
 * reports a consent result. onCreate installs the fragment with this activity as its listener, so
 * those results arrive in onResult. The ad object is built on the first result and reused for
 * later ones. finish adds a forward exit animation.
 */
package org.calbetec.common.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import ui.level.AttrIds;
import ui.level.ViewIds;
import ui.level.LayoutIds;

import app.consent.ConsentResultListener;
import app.consent.ConsentUiListener;

import prefs.SettingsFragment;

import org.calbetec.common.ads.AdRewarded;

public class ActivitySettingsRewarded extends ActivityTheme implements ConsentResultListener {

    /**
     * Null until the first onResult, then kept for the activity's lifetime.
     */
    private AdRewarded rewardedAd;

    @Override
    public void onResult(@NonNull ConsentUiListener adRewardedListener) {
        if (rewardedAd == null) {
            // A null ad unit id takes the default one from the resources.
            rewardedAd = new AdRewarded(this, null);
        }
        if (rewardedAd != null) {
            rewardedAd.loadAd(adRewardedListener);
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.settingsLayout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setListener(ActivitySettingsRewarded.this);

        // Replacing instead of adding leaves only this settings fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Going through the back dispatcher lets any registered back callbacks run before the
            // activity closes.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AttrIds.noAnim, AttrIds.exitForward);
    }
}
