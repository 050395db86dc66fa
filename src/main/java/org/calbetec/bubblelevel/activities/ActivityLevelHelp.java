/*
 * Shows the level help layout. Leaving by the up arrow or back calls finish, which uses
 * levelHelpCloseExit as the exit animation.
 */
package org.calbetec.bubblelevel.activities;

import android.os.Bundle;
import android.view.MenuItem;

import ui.level.AttrIds;
import ui.level.LayoutIds;

public final class ActivityLevelHelp extends androidx.appcompat.app.AppCompatActivity {

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(AttrIds.closeEnter, AttrIds.levelHelpCloseExit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.levelHelp);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home is consumed with true; any other item gets the superclass result.
    boolean result = true;
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else {
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }
}
