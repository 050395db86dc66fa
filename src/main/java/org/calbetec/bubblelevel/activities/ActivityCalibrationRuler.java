/*
 * Hosts the ruler calibration screen without a title bar text. Its menu resets the ruler view or
 * saves its calibration, and each of those two actions ends in a toast. Home and unknown items
 * return before the toast.
 */
package org.calbetec.bubblelevel.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import databinding.ActivityCalibrationRulerBinding;

import ui.level.AttrIds;
import ui.level.RawIds;
import ui.level.StringIds;
import ui.level.ViewIds;

public final class ActivityCalibrationRuler extends androidx.appcompat.app.AppCompatActivity {
  private ActivityCalibrationRulerBinding binding;

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(AttrIds.closeEnter, AttrIds.closeExit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityCalibrationRulerBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // Fetched again to hide the title. As above, this is skipped when the theme provides no action
    // bar.
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(RawIds.calibrationRulerMenu, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    final boolean result;
    // Both handled branches assign messageId and result, so the shared toast below runs only for
    // reset and calibrate. Example: resetItem calls reset(), shows resetMessage and returns true.
    final int messageId;
    if (itemId == ViewIds.resetItem) {
      binding.rulerView.reset();
      messageId = StringIds.resetMessage;
      result = true;
    } else if (itemId == ViewIds.calibrateItem) {
      binding.rulerView.saveCalibration();
      messageId = StringIds.calibrateMessage;
      result = true;
    } else {
      if (itemId == android.R.id.home) {
        finish();
        return true;
      }
      return super.onOptionsItemSelected(item);
    }
    Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
    return result;
  }
}
