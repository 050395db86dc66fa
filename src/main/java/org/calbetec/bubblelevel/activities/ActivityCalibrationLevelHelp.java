/*
 * Shows the static calibration help layout with an up arrow. Pressing it calls finish, which swaps
 * in the close transition.
 */
package org.calbetec.bubblelevel.activities;

import android.os.Bundle;
import android.view.MenuItem;

import ui.level.AttrIds;
import ui.level.LayoutIds;

public final class ActivityCalibrationLevelHelp extends androidx.appcompat.app.AppCompatActivity {

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(AttrIds.closeEnter, AttrIds.closeExit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.calibrationLevelHelp);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else {
      // Only home is consumed here with true; other items return whatever the superclass decides.
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }
}
