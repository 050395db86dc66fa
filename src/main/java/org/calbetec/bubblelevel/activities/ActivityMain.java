/*
 * Main level screen. It wires the calibration, settings and link buttons, then builds the
 * interstitial in two stages. AdsInitializer's callback creates a ConsentController. Only when
 * that controller's consent flow completes is the interstitial created, with this activity as its
 * listener. Until then interstitial is null and calibration opens directly.
 */
package org.calbetec.bubblelevel.activities;

import android.os.Bundle;
import android.view.View;

import app.consent.AdsInitializer;
import app.consent.ConsentCallbacks;
import app.consent.ConsentController;

import app.orientation.DisplayUtils;

import app.StoreLinks;

import org.calbetec.bubblelevel.views.InvertButton;
import org.calbetec.common.activities.ActivitySettingsCommon;
import org.calbetec.common.ads.AdInterstitial;

import ui.level.AttrIds;
import ui.level.BaseLevelActivity;
import ui.level.StringIds;

public final class ActivityMain extends BaseLevelActivity implements ConsentCallbacks {
  /**
   * Held in a field so the controller created inside the init callback stays referenced while
   * consent is requested.
   */
  private ConsentController consentController;
  /**
   * Null until onConsentFlowDone runs, so every use must check it first.
   */
  private AdInterstitial interstitial;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getBinding().calibrationButton.setListener(
        new InvertButton.ClickListener() {
          @Override
          public void onClick(View view) {
            openCalibration();
          }
        });
    getBinding().settingsButton.setListener(
        new InvertButton.ClickListener() {
          @Override
          public void onClick(View view) {
            openSettings();
          }
        });
    getBinding().externalLinkButton.setListener(
        new InvertButton.ClickListener() {
          @Override
          public void onClick(View view) {
            openExternalLink();
          }
        });
    AdsInitializer.Companion.initialize(
        new AdsInitializer.InitListener() {
          @Override
          public void onInitialized() {
            consentController = new ConsentController();
            consentController.setListener(
                new ConsentController.ConsentFlowListener() {
                  @Override
                  public void onConsentFlowDone() {
                    // This activity becomes the ad's listener, so the ConsentCallbacks methods
                    // below, such as onFailure, are called for this ad.
                    interstitial = new AdInterstitial(ActivityMain.this, true, null);
                    interstitial.setListener(ActivityMain.this);
                  }
                });
            consentController.requestConsent(ActivityMain.this);
          }
        });
  }

  @Override
  public void onClosed() {
    ConsentCallbacks.DefaultCallbacks.onClosed(this);
  }

  @Override
  public void onFailure() {
    // Calls the base version directly, because this class's openCalibration would try the
    // interstitial again.
    super.openCalibration();
  }

  @Override
  public void onError(String message) {
    ConsentCallbacks.DefaultCallbacks.onError(this, message);
  }

  @Override
  public void onReady() {
    ConsentCallbacks.DefaultCallbacks.onReady(this);
  }

  @Override
  public void openCalibration() {
    final AdInterstitial adInterstitial = interstitial;
    // Example: before consent completes, interstitial is null, so the base screen opens at once.
    // If tryShow(180) returns false it also opens at once. When it returns true, nothing is opened
    // here.
    if (adInterstitial == null || !adInterstitial.tryShow(180)) {
      super.openCalibration();
    }
  }

  public final void openExternalLink() {
    StoreLinks.Companion.openLink(this, getString(StringIds.externalLink));
  }

  public void openSettings() {
    DisplayUtils.INSTANCE.startActivityWithTransition(
        this, ActivitySettingsCommon.class, AttrIds.settingsOpenEnter, AttrIds.openExit);
  }
}
