/*
 * Abstract base for settings rows that open an activity when tapped. A subclass names the target
 * through getActivityClass, and onClick starts it with the AttrIds enter and exit transitions.
 */
package org.calbetec.common.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import app.orientation.DisplayUtils;
import shared.ActivityKt;
import ui.level.AttrIds;

import androidx.preference.Preference;

public abstract class ActivityPreference extends Preference {
    /**
     * Called on every click and never cached, so the result may change between taps.
     */
    public abstract Class getActivityClass();

    @Override
    protected void onClick() {
        Activity activity = ActivityKt.findActivity(this.getContext());
        // Without a hosting Activity the tap is ignored.
        if (activity != null) {
            DisplayUtils.INSTANCE.startActivityWithTransition(activity, getActivityClass(), AttrIds.enterAnim, AttrIds.exitAnim);
        }
    }

    public ActivityPreference(Context context) {
        super(context);
    }

    public ActivityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
