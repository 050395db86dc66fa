/*
 * Robolectric tests of the settings screens, run on a tall w411dp-h2000dp screen so that every
 * preference row is laid out as a child of the list, which rowView needs. setUp resets the sensor,
 * the settings and the consent information. open runs an activity and idles so posted work
 * completes. row finds preferences by key in the fragment in fragmentContainer, and started reads
 * the next launched screen. Tests click rows and then check stored settings, launched intents, row
 * visibility, theme recreation, and the level drawing that reads those settings.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.consent.ConsentPrefsKt;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.calbetec.bubblelevel.activities.ActivityCalibrationLevel;
import org.calbetec.bubblelevel.activities.ActivityCalibrationRuler;
import org.calbetec.bubblelevel.activities.ActivityLevelHelp;
import org.calbetec.bubblelevel.views.BubbleLevel;
import org.calbetec.common.TestDialog;
import org.calbetec.common.activities.ActivityAbout;
import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.common.activities.ActivitySettingsRewardedConsentUser;
import org.calbetec.common.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Settings rows, theme, about, link rows, the ad row, test dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SettingsScreensTest {

    private Sensor accelerometer;
    private SettingsStore settings;

    @Before
    public void setUp() throws Exception {
        accelerometer = TestSupport.reset();
        settings = TestSupport.settings();
        // Reset against the application, because no activity exists yet at this point.
        UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).reset();
    }

    private <T extends AppCompatActivity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // The 100 ms idle lets the fragment and any posted work settle before rows are looked up.
        TestSupport.idle(100);
        return activity;
    }

    private <T extends Preference> T row(AppCompatActivity activity, int key) {
        return row(activity, activity.getString(key));
    }

    /**
     * The fragment must be a PreferenceFragmentCompat in fragmentContainer. An unknown key gives
     * null, and a mismatched type T fails with a ClassCastException at the caller.
     */
    private <T extends Preference> T row(AppCompatActivity activity, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return fragment.findPreference(key);
    }

    private String started(Activity activity) {
        // Throws if nothing was started, so each call expects exactly one new launch.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private DrawnCanvas drawLevel() {
        // Started after the settings were changed, so the level reads the new values.
        ActivityBubbleLevel level = Robolectric.buildActivity(ActivityBubbleLevel.class).setup().get();
        TestSupport.upright(accelerometer, 5f);
        TestSupport.idle(10_000);
        DrawnCanvas canvas = new DrawnCanvas();
        ((BubbleLevel) level.findViewById(R.id.bubbleLevel)).draw(canvas);
        return canvas;
    }

    @Test
    public void rowsStoreWhatTheLevelReads() {
        ActivitySettingsCommon activity = open(ActivitySettingsCommon.class);
        // This click turns decimals off, so the level shows "5°" instead of "5.0°".
        row(activity, R.string.key_show_decimals).performClick();
        row(activity, R.string.key_scale).performClick();
        ((ListPreference) row(activity, R.string.key_unit)).setValue("INCH");
        // After setting INCH, the summary shows the second unit entry.
        assertEquals(activity.getResources().getStringArray(R.array.unit_entries)[1], row(activity, R.string.key_unit).getSummary());

        DrawnCanvas canvas = drawLevel();
        assertTrue(canvas.texts.toString(), canvas.texts.contains("5°"));
        float[] ticks = canvas.lines.get(canvas.lines.size() - 1);
        float eighth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1f, activity.getResources().getDisplayMetrics()) / 8;
        // Without a ruler calibration, the inch ticks are exactly one eighth of an inch apart.
        assertEquals(eighth, ticks[5] - ticks[1], 0.01f);
    }

    @Test
    public void navigationRowsOpenTheirScreens() {
        ActivitySettingsCommon activity = open(ActivitySettingsCommon.class);
        row(activity, "calibration_level").performClick();
        assertEquals(ActivityCalibrationLevel.class.getName(), started(activity));
        row(activity, "level_help").performClick();
        assertEquals(ActivityLevelHelp.class.getName(), started(activity));
        row(activity, "about").performClick();
        assertEquals(ActivityAbout.class.getName(), started(activity));
    }

    @Test
    public void linkRowsSendTheirIntents() {
        ActivitySettingsCommon activity = open(ActivitySettingsCommon.class);
        row(activity, "rate").performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=org.calbetec.bubblelevel", rate.getDataString());

        row(activity, "share").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_text, "org.calbetec.bubblelevel"), send.getStringExtra(Intent.EXTRA_TEXT));

        // The pro version row is a plain view, not a preference, so it is clicked through
        // findViewById.
        activity.findViewById(R.id.proVersionRow).performClick();
        Intent pro = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getString(R.string.pro_version_url), pro.getDataString());
    }

    private View rowView(AppCompatActivity activity, String title) {
        ViewGroup list = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getListView();
        // Only rows that are currently bound exist as list children, hence the tall screen. An
        // absent title fails with an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void consentRowShowsOnlyWhenConsentAppliesAndReopensTheForm() {
        // With consent pref 1 the consent row is hidden, and with 2 it is shown.
        ConsentPrefsKt.setConsentPref(settings, 1);
        ActivitySettingsCommon activity = open(ActivitySettingsCommon.class);
        assertEquals(View.GONE, rowView(activity, activity.getString(R.string.consent)).getVisibility());

        ConsentPrefsKt.setConsentPref(settings, 2);
        activity = open(ActivitySettingsCommon.class);
        assertEquals(View.VISIBLE, rowView(activity, activity.getString(R.string.consent)).getVisibility());
        row(activity, "consent").performClick();
        // Clicking the row reopens the form; after it completes, the status is OBTAINED and the
        // pref reads 3.
        TestSupport.idle(100);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertEquals(3, ConsentPrefsKt.getConsentPref(settings, 0));
    }

    private boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // A nonzero isLightTheme value means a light theme.
        return value.data != 0;
    }

    @Test
    public void darkModeSettingAppliesTheThemeAndRecreatesTheScreen() {
        ActivitySettingsCommon activity = open(ActivitySettingsCommon.class);
        assertTrue(isLight(activity));
        ((ListPreference) row(activity, R.string.dark_mode_key)).setValue("light");
        assertFalse(activity.isFinishing());

        ((ListPreference) row(activity, R.string.dark_mode_key)).setValue("dark");
        // Switching to dark finishes the screen and starts a new settings screen, which resolves
        // the dark theme.
        assertTrue(activity.isFinishing());
        assertEquals(ActivitySettingsCommon.class.getName(), started(activity));
        ActivityController<ActivitySettingsCommon> dark = Robolectric.buildActivity(ActivitySettingsCommon.class).setup();
        assertFalse(isLight(dark.get()));

        // While paused, a theme change is only flagged. The dark theme stays applied, and reading
        // isThemeChanged twice shows that the query does not clear the flag.
        dark.pause();
        settings.setString(R.string.dark_mode_key, "light");
        assertTrue(dark.get().isThemeChanged());
        assertFalse(isLight(dark.get()));
        assertTrue(dark.get().isThemeChanged());
    }

    @Test
    public void aboutShowsTitleAndVersionAndMailsFromItsRow() {
        ActivityAbout activity = open(ActivityAbout.class);
        TextView version = activity.findViewById(R.id.versionText);
        // The version text is the app title followed by " 1.0".
        assertEquals(activity.getString(R.string.app_title) + " 1.0", version.getText().toString());
        ((ViewGroup) version.getParent()).getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.mail_address), mail.getDataString());
        // The subject is the app name plus " freeGoogle".
        assertEquals(activity.getString(R.string.app_name) + " freeGoogle", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void adRowRewardUnlocksRulerCalibration() {
        ActivitySettingsCommon activity = open(ActivitySettingsCommon.class);
        Preference ad = row(activity, R.string.key_ad_ruler);
        Preference ruler = row(activity, R.string.key_calibration_ruler);
        assertTrue(ad.isVisible());
        // Before any reward, the ad row shows and the ruler calibration row is hidden.
        assertFalse(ruler.isVisible());

        ad.performClick();
        TestSupport.idle(100);
        // After the reward the stored counter is 0, the ad row hides and the ruler row appears. A
        // new screen keeps that state from settings.
        assertEquals(0, settings.getInt(R.string.key_ad_ruler, -1));
        assertFalse(ad.isVisible());
        assertTrue(ruler.isVisible());
        ruler.performClick();
        assertEquals(ActivityCalibrationRuler.class.getName(), started(activity));

        activity = open(ActivitySettingsCommon.class);
        assertFalse(row(activity, R.string.key_ad_ruler).isVisible());
        assertTrue(row(activity, R.string.key_calibration_ruler).isVisible());
    }

    @Test
    public void adRowShowsTheStoredCountAndWorksWithConsentDependentRequests() {
        // Starting from 3, one reward lowers the stored count and the counter text to 2.
        settings.setInt(R.string.key_ad_ruler, 3);
        ActivitySettingsRewardedConsentUser activity = open(ActivitySettingsRewardedConsentUser.class);
        TextView counter = activity.findViewById(R.id.counter);
        assertEquals("3", counter.getText().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());

        row(activity, R.string.key_ad_ruler).performClick();
        TestSupport.idle(100);
        assertEquals(2, settings.getInt(R.string.key_ad_ruler, -1));
        // The request carries npa = "1", the AdMob extra for non-personalised ads, and the reward
        // still counts.
        assertEquals("1", MobileAds.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.counter)).getText().toString());
    }

    @Test
    public void testDialogShowsItsLayout() {
        TestDialog activity = open(TestDialog.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is the dialog's text view.
        assertEquals(activity.getString(R.string.test_dialog_text), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
