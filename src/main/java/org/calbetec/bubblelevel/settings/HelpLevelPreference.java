/*
 * Settings entry that reports ActivityLevelHelp as its activity class to ActivityPreference. The
 * rest only forwards constructors.
 */
package org.calbetec.bubblelevel.settings;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.calbetec.bubblelevel.activities.ActivityLevelHelp;
import org.calbetec.common.settings.ActivityPreference;

public final class HelpLevelPreference extends ActivityPreference {
  @Override
  public Class getActivityClass() {
    return ActivityLevelHelp.class;
  }

  public HelpLevelPreference(Context context) {
    super(context);
  }

  public HelpLevelPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HelpLevelPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HelpLevelPreference(
      Context context, AttributeSet attrs, int defStyle, int defaultsMask, DefaultConstructorMarker marker) {
    // Bit 4 of the mask replaces defStyle with 0. Example: mask 4 and defStyle 5 give 0, while
    // mask 1 keeps 5.
    this(context, attrs, (defaultsMask & 4) != 0 ? 0 : defStyle);
  }
}
