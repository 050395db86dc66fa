/*
 * Settings screen that binds switches for accuracy, sound, ruler display, measure unit and
 * economic mode to AppSettings, writing each change at once in onCheckedChanged. It also offers
 * navigation buttons through XML onClick handlers. Two unlock counters, calibration and measure,
 * are drawn by refreshCounters as lock rows while above zero. Tapping a locked row sets adsState
 * and calls showAdForUnlock. The listener installed in setupBannerAds then lowers the matching
 * counter in its c() callback and resets adsState, so only one unlock is pending at a time.
 * Counters are redrawn on every onResume and after every decrement.
 */
package org.calbetec.bubblelevel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.c_2;

public class ActivitySettings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Which unlock is pending; NO_ADS means none is, and only in that state can a new one start.
     */
    private enum AdsState {
        NO_ADS, ADS_CALIBRATION, ADS_MEASURE
    }


    private SwitchButton accuracySwitch;
    private SwitchButton soundSwitch;
    private SwitchButton showRulerSwitch;
    private TextView measureText;
    private SwitchButton measurementSwitch;
    private SwitchButton economicSwitch;
    private AppSettings settings;

    /**
     * Shared by the click handlers, the listener callbacks and refreshCounters; it starts with no
     * unlock pending.
     */
    private AdsState adsState = AdsState.NO_ADS;

    /**
     * Redraws both counters. A count above zero shows the lock row with its number and hides the
     * normal entry; zero does the reverse. On a locked row the progress bar replaces the number
     * only while that row's unlock is pending. For example, a calibration count of 2 with adsState
     * ADS_CALIBRATION shows the lock and the progress bar and hides the text "2".
     */
    private void refreshCounters() {

        int adsUnlockCalibrationCount = settings.getCalibrationAdsCount();
        int adsUnlockMeasureCount = settings.getMeasureAdsCount();


        findViewById(R.id.calibration_ruler_lock).setVisibility(adsUnlockCalibrationCount > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.calibration_ruler).setVisibility(adsUnlockCalibrationCount > 0 ? View.GONE : View.VISIBLE);
        TextView adsCalibrationNumber = (TextView) findViewById(R.id.num_ads_calibration);
        adsCalibrationNumber.setText(String.valueOf(adsUnlockCalibrationCount));
        if (adsUnlockCalibrationCount > 0) {
            if (adsState == AdsState.ADS_CALIBRATION) {
                findViewById(R.id.progressbar_calibration).setVisibility(View.VISIBLE);
                adsCalibrationNumber.setVisibility(View.GONE);
            } else {
                findViewById(R.id.progressbar_calibration).setVisibility(View.GONE);
                adsCalibrationNumber.setVisibility(View.VISIBLE);
            }
        }


        findViewById(R.id.measure_lock).setVisibility(adsUnlockMeasureCount > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.measure).setVisibility(adsUnlockMeasureCount > 0 ? View.GONE : View.VISIBLE);
        TextView adsMeasureNumber = (TextView) findViewById(R.id.num_ads_measure);
        adsMeasureNumber.setText(String.valueOf(adsUnlockMeasureCount));
        if (adsUnlockMeasureCount > 0) {
            if (adsState == AdsState.ADS_MEASURE) {
                findViewById(R.id.progressbar_measure).setVisibility(View.VISIBLE);
                adsMeasureNumber.setVisibility(View.GONE);
            } else {
                findViewById(R.id.progressbar_measure).setVisibility(View.GONE);
                adsMeasureNumber.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Brings a switch and its icon in line with state. setChecked is only called when the switch
     * differs, so calls made from inside onCheckedChanged do not set the same value again.
     */
    private void updateSwitchIcon(boolean state, SwitchButton control, int viewId, int onImage, int offImage) {
        if (state != control.isChecked()) {
            control.setChecked(state);
        }
        ((ImageView) findViewById(viewId)).setImageResource(state ? onImage : offImage);
    }

    private void setupBannerAds() {
        // bannerAd is only created when a counter is above zero at onCreate; with both at zero it
        // stays null and nothing is requested.
        if (settings.getCalibrationAdsCount() > 0 || settings.getMeasureAdsCount() > 0) {
            bannerAd = new com.google.android.gms.ads.h(this);
            bannerAd.a(getString(R.string.admob_banner_id));
            bannerAd.a(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    // b() is only called from here while an unlock is pending.
                    if (adsState != AdsState.NO_ADS) {
                        bannerAd.b();
                    }
                }

                @Override
                public void c() {
                    switch (adsState) {
                        case ADS_CALIBRATION: {
                            // Takes one off the pending counter, e.g. calibration 3 becomes 2.
                            // adsState is then reset so a new unlock can start, a fresh request is
                            // loaded and the counters are redrawn.
                            settings.setCalibrationAdsCount(settings.getCalibrationAdsCount() - 1);
                            break;
                        }
                        case ADS_MEASURE: {
                            settings.setMeasureAdsCount(settings.getMeasureAdsCount() - 1);
                            break;
                        }
                    }
                    adsState = AdsState.NO_ADS;
                    loadAdRequest();
                    refreshCounters();
                }
            });
            loadAdRequest();
        }
    }


    /**
     * If bannerAd.a() returns true, b() is called now. Otherwise the counters are redrawn so the
     * pending row shows its progress bar, and the listener's a() callback calls b() later because
     * adsState is no longer NO_ADS. Callers reach this only with a positive counter, the same
     * condition under which setupBannerAds creates bannerAd.
     */
    private void showAdForUnlock() {
        if (bannerAd.a()) {
            bannerAd.b();
        } else {
            refreshCounters();
        }
    }

    /**
     * INCH checks the switch and CM clears it; any other unit leaves both the label and the switch
     * unchanged.
     */
    private void updateMeasurementUI() {
        if (settings.getMeasureUnit() == MeasureUnit.INCH) {
            measureText.setText(getString(R.string.inch));
            measurementSwitch.setChecked(true);
        } else if (settings.getMeasureUnit() == MeasureUnit.CM) {
            measureText.setText(getString(R.string.cm));
            measurementSwitch.setChecked(false);
        }
    }

    private void loadAdRequest() {
        // No further requests are built once both counters have reached zero.
        if (settings.getCalibrationAdsCount() > 0 || settings.getMeasureAdsCount() > 0) {
            c_2.a adRequestBuilder = new c_2.a();
            com.google.android.gms.ads.c_2 adRequest = adRequestBuilder.a();
            bannerAd.a(adRequest);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // right_in plays as this screen leaves; overriding after super.finish replaces the default
        // transition.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    public void onAbout(View mAbout) {
        DensityUtils.startActivityAnimated(this, ActivityAbout.class, R.anim.right_out, R.anim.hide);
    }

    public void onAdsCalibration(View view) {
        // Starts an unlock only when none is pending and the counter is positive, so repeated taps
        // cannot stack two unlocks.
        if (adsState == AdsState.NO_ADS && settings.getCalibrationAdsCount() > 0) {
            adsState = AdsState.ADS_CALIBRATION;
            showAdForUnlock();
        }
    }

    public void onAdsMeasure(View view) {
        if (adsState == AdsState.NO_ADS && settings.getMeasureAdsCount() > 0) {
            adsState = AdsState.ADS_MEASURE;
            showAdForUnlock();
        }
    }

    public void onCalibrateLevel(View view) {
        DensityUtils.startActivityAnimated(this, ActivityCalibrationLevel.class, R.anim.activity_up_in, R.anim.hide);
    }

    public void onCalibrateRuler(View mRuler) {
        DensityUtils.startActivityAnimated(this, ActivityCalibrationRuler.class, R.anim.activity_up_in, R.anim.hide);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_accuracy:
                settings.setAccuracy(isChecked);
                updateSwitchIcon(isChecked, accuracySwitch, R.id.iv_accuracy, R.drawable.ic_settings_level_accuracy_on, R.drawable.ic_settings_level_accuracy_off);
                break;
            case R.id.switch_sound:
                settings.setSound(isChecked);
                // Unlike accuracy, the icon here follows the value read back from settings rather
                // than isChecked.
                updateSwitchIcon(settings.isSound(), soundSwitch, R.id.iv_audio, R.drawable.ic_settings_level_sound_on, R.drawable.ic_settings_level_sound_off);
                break;
            case R.id.switch_level_show_ruler:
                settings.setShowRuler(isChecked);
                break;
            case R.id.switch_measurement:
                // Checked means inch and unchecked means centimetre. updateMeasurementUI then sets
                // the label, and its setChecked matches the state the switch already has.
                settings.setMeasureUnit(isChecked ? MeasureUnit.INCH : MeasureUnit.CM);
                updateMeasurementUI();
                break;
            case R.id.switch_economic:
                settings.setEconomic(isChecked);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // show actionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        settings = AppSettings.getInstance(this);

        accuracySwitch = (SwitchButton) findViewById(R.id.switch_accuracy);
        accuracySwitch.setOnCheckedChangeListener(this);
        updateSwitchIcon(settings.isAccuracy(), accuracySwitch, R.id.iv_accuracy, R.drawable.ic_settings_level_accuracy_on, R.drawable.ic_settings_level_accuracy_off);

        soundSwitch = (SwitchButton) findViewById(R.id.switch_sound);
        soundSwitch.setOnCheckedChangeListener(this);
        updateSwitchIcon(settings.isSound(), soundSwitch, R.id.iv_audio, R.drawable.ic_settings_level_sound_on, R.drawable.ic_settings_level_sound_off);

        showRulerSwitch = (SwitchButton) findViewById(R.id.switch_level_show_ruler);
        showRulerSwitch.setOnCheckedChangeListener(this);
        showRulerSwitch.setChecked(settings.isShowRuler());

        measureText = (TextView) findViewById(R.id.text_measure);
        measurementSwitch = (SwitchButton) findViewById(R.id.switch_measurement);
        measurementSwitch.setOnCheckedChangeListener(this);
        economicSwitch = (SwitchButton) findViewById(R.id.switch_economic);
        economicSwitch.setOnCheckedChangeListener(this);
        economicSwitch.setChecked(settings.isEconomic());

        // Runs after measureText and measurementSwitch are found, since it writes to both.
        updateMeasurementUI();
        // Runs after settings is assigned, as it reads both counters to decide whether to build
        // bannerAd.
        setupBannerAds();
    }

    public void onHelp(View view) {
        DensityUtils.startActivityAnimated(this, ActivityLevelHelp.class, R.anim.left_out, R.anim.hide);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    public void onRateUs(View view) {
        DensityUtils.onRateUs(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters are drawn here rather than in onCreate, so they are current on first show and
        // on every return to this screen.
        refreshCounters();
    }

    public void onShare(View view) {
        DensityUtils.onShare(this);
    }

    public void onTranslate(View view) {
        DensityUtils.startActivityAnimated(this, ActivityLanguage.class, R.anim.left_out, R.anim.hide);
    }
    /**
     * Null unless setupBannerAds found a positive counter; the listener, showAdForUnlock and
     * loadAdRequest all use it.
     */
    private com.google.android.gms.ads.h bannerAd;
}
