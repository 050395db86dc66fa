/*
 * Settings screen like the rewarded one, but it loads the consent-user rewarded ad when the
 * preferences fragment reports a consent result. The fragment gets this activity as its listener
 * in onCreate, which routes its results to onResult. There one ad object is reused for every load.
 * Up navigation goes through the back dispatcher, and finish closes with a forward exit animation.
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

import org.calbetec.common.ads.AdRewardedConsentUser;

public class ActivitySettingsRewardedConsentUser extends ActivityTheme implements ConsentResultListener {

    /**
     * Kept for the activity's lifetime, so each later consent result reloads the same ad object.
     */
    private AdRewardedConsentUser rewardedConsentAd;

    @Override
    public void onResult(@NonNull ConsentUiListener adRewardedListener) {
        if (rewardedConsentAd == null) {
            // Created lazily once; a null ad unit id takes the default one from the resources.
            rewardedConsentAd = new AdRewardedConsentUser(this, null);
        }
        if (rewardedConsentAd != null) {
            rewardedConsentAd.loadAd(adRewardedListener);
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
        // The fragment's consent results reach onResult through this listener.
        settingsFragment.setListener(ActivitySettingsRewardedConsentUser.this);

        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Using the back dispatcher lets registered back callbacks run before the activity
            // closes.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with exitForward, while the about screen closes with exitBack.
        overridePendingTransition(AttrIds.noAnim, AttrIds.exitForward);
    }
}
