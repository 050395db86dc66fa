/*
 * Hosts the level calibration screen. onCreate inflates the view binding and turns on the up
 * arrow. The menu triggers calibration, help or leaving, and pause and resume are forwarded to the
 * level view. Every exit goes through the overridden finish, so it always plays the close
 * transition.
 */
package org.calbetec.bubblelevel.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import databinding.ActivityCalibrationLevelBinding;

import ui.level.AttrIds;
import ui.level.RawIds;
import ui.level.StringIds;
import ui.level.ViewIds;

import app.orientation.DisplayUtils;

public final class ActivityCalibrationLevel extends androidx.appcompat.app.AppCompatActivity {
  private ActivityCalibrationLevelBinding binding;

  @Override
  public void finish() {
    super.finish();
    // Called right after super.finish() so these close animations replace the default ones. The up
    // arrow reaches this through finish() below.
    overridePendingTransition(AttrIds.closeEnter, AttrIds.closeExit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityCalibrationLevelBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true makes the inflated calibrate and help items show.
    getMenuInflater().inflate(RawIds.calibrationLevelMenu, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    final int itemId = item.getItemId();
    if (itemId == ViewIds.calibrateItem) {
      // Asks the level view to update, then confirms with a short toast built from the calibrate
      // message string.
      binding.levelView.requestUpdate();
      Toast.makeText(this, getString(StringIds.calibrateMessage), Toast.LENGTH_SHORT).show();
    } else if (itemId == ViewIds.helpItem) {
      DisplayUtils.INSTANCE.startActivityWithTransition(
          this, ActivityCalibrationLevelHelp.class, AttrIds.helpOpenEnter, AttrIds.openExit);
    } else if (itemId == android.R.id.home) {
      finish();
    } else {
      // Unmatched items go to the superclass, and its answer replaces the default true.
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // binding is set in onCreate, which Android always runs before onResume and onPause, so the
    // level view is present here.
    binding.levelView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    binding.levelView.onResume();
  }
}
