/*
 * Settings entry that reports ActivityCalibrationLevel as its activity class to
 * ActivityPreference. Otherwise it only forwards its constructors.
 */
package org.calbetec.bubblelevel.settings;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.calbetec.bubblelevel.activities.ActivityCalibrationLevel;
import org.calbetec.common.settings.ActivityPreference;

public final class CalibrationLevelPreference extends ActivityPreference {
  @Override
  public Class getActivityClass() {
    return ActivityCalibrationLevel.class;
  }

  public CalibrationLevelPreference(Context context) {
    super(context);
  }

  public CalibrationLevelPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CalibrationLevelPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CalibrationLevelPreference(
      Context context, AttributeSet attrs, int defStyle, int defaultsMask, DefaultConstructorMarker marker) {
    // Bit 4 of defaultsMask marks defStyle as defaulted. Mask 4 with defStyle 7 passes 0; mask 0
    // keeps 7. attrs passes through unchanged.
    this(context, attrs, (defaultsMask & 4) != 0 ? 0 : defStyle);
  }
}
