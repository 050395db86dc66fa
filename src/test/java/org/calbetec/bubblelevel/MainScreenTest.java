/*
 * Robolectric tests of ActivityMain. Each test starts the activity, resets the consent
 * information, then idles 500 ms so the consent flow and the interstitial load can finish. The
 * tests then tap buttons and read which screen was started from the shadow's queue of started
 * intents. Calibration goes through the interstitial when one is loaded and opens directly when
 * none is.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.consent.ConsentPrefsKt;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;

import org.calbetec.bubblelevel.activities.ActivityCalibrationLevel;
import org.calbetec.bubblelevel.activities.ActivityMain;
import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.common.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: consent at start, calibration behind the interstitial, settings and external link buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        settings = TestSupport.settings();
    }

    private ActivityMain start() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The consent information is reset after setup, and the idle that follows lets the consent
        // flow run on that reset state before any assertion.
        UserMessagingPlatform.getConsentInformation(activity).reset();
        TestSupport.idle(500);
        return activity;
    }

    private String started(ActivityMain activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when no activity was started, so a test can prove that a tap opened nothing
        // yet.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startRunsConsentThenLoadsTheInterstitial() throws Exception {
        ActivityMain activity = start();
        // After the start flow, the stored consent pref reads 3.
        assertEquals(3, ConsentPrefsKt.getConsentPref(settings, 0));
        Object interstitial = TestSupport.field(activity, "interstitial");
        assertNotNull(interstitial);
        // A loaded interstitial object is present, so the first calibration tap goes through the
        // ad.
        assertNotNull(TestSupport.field(interstitial, "loadedAd"));
    }

    @Test
    public void calibrationOpensAfterTheAdAndAtOnceWithinItsInterval() {
        ActivityMain activity = start();
        TestSupport.tap(activity.findViewById(R.id.calibrationButton), 10, 10);
        // Nothing starts at the tap itself; the calibration screen follows only after the ad has
        // run for the 100 ms idle.
        assertNull(started(activity));
        TestSupport.idle(100);
        assertEquals(ActivityCalibrationLevel.class.getName(), started(activity));

        // A second tap within the ad's interval opens calibration at once, with no ad.
        TestSupport.tap(activity.findViewById(R.id.calibrationButton), 10, 10);
        assertEquals(ActivityCalibrationLevel.class.getName(), started(activity));
    }

    @Test
    public void calibrationOpensAtOnceWithoutAnAd() {
        // When the load fails there is no ad, so the first tap already opens calibration.
        MobileAds.failNextLoad(new LoadAdError(3, "No fill", "test"));
        ActivityMain activity = start();
        TestSupport.tap(activity.findViewById(R.id.calibrationButton), 10, 10);
        assertEquals(ActivityCalibrationLevel.class.getName(), started(activity));
    }

    @Test
    public void settingsAndExternalLinkButtons() {
        ActivityMain activity = start();
        TestSupport.tap(activity.findViewById(R.id.settingsButton), 10, 10);
        assertEquals(ActivitySettingsCommon.class.getName(), started(activity));
        TestSupport.tap(activity.findViewById(R.id.externalLinkButton), 10, 10);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.external_link), link.getDataString());
    }
}
