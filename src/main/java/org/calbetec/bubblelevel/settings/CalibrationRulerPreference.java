/*
 * Settings entry that reports ActivityCalibrationRuler as its activity class to
 * ActivityPreference. Otherwise it only forwards its constructors.
 */
package org.calbetec.bubblelevel.settings;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.calbetec.bubblelevel.activities.ActivityCalibrationRuler;
import org.calbetec.common.settings.ActivityPreference;

public final class CalibrationRulerPreference extends ActivityPreference {
  @Override
  public Class getActivityClass() {
    return ActivityCalibrationRuler.class;
  }

  public CalibrationRulerPreference(Context context) {
    super(context);
  }

  public CalibrationRulerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CalibrationRulerPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CalibrationRulerPreference(
      Context context, AttributeSet attrs, int defStyle, int defaultsMask, DefaultConstructorMarker marker) {
    // When defaultsMask has bit 4 set, defStyle becomes 0. For example, mask 4 and defStyle 3 give
    // 0, while mask 0 keeps 3.
    this(context, attrs, (defaultsMask & 4) != 0 ? 0 : defStyle);
  }
}
