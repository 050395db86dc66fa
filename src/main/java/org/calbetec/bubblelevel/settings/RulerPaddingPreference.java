/*
 * Switch preference whose default is true on API 29 (Q) and later and false below. For example, a
 * device on API 28 starts with the switch off.
 */
package org.calbetec.bubblelevel.settings;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A switch whose default value depends on the platform version. Every constructor applies the same
 * check.
 */
public final class RulerPaddingPreference extends SwitchPreferenceCompat {
  public RulerPaddingPreference(Context context) {
    super(context);
    // Set after super, so it replaces any default the preference's attributes supplied.
    setDefaultValue(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
  }

  public RulerPaddingPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDefaultValue(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
  }

  public RulerPaddingPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setDefaultValue(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
  }

  public RulerPaddingPreference(
      Context context, AttributeSet attrs, int defStyle, int defaultsMask, DefaultConstructorMarker marker) {
    // Mask bit 4 resets defStyle to 0. The three-argument constructor then applies the
    // version-based default.
    this(context, attrs, (defaultsMask & 4) != 0 ? 0 : defStyle);
  }
}
