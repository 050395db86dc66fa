/*
 * A settings row that opens ActivityAbout when tapped, using the enter and exit animations from
 * AttrIds.
 */
package org.calbetec.common.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import app.orientation.DisplayUtils;
import shared.ActivityKt;
import ui.level.AttrIds;

import androidx.preference.Preference;

import org.calbetec.common.activities.ActivityAbout;

public final class AboutPreference extends Preference {
    @Override
    protected void onClick() {
        // The hosting Activity is found from the preference's context; when none is found, the tap
        // does nothing.
        Activity activity = ActivityKt.findActivity(this.getContext());
        if (activity != null) {
            DisplayUtils.INSTANCE.startActivityWithTransition(activity, ActivityAbout.class, AttrIds.enterAnim, AttrIds.exitAnim);
        }
    }

    public AboutPreference(Context context) {
        super(context);
    }

    public AboutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutPreference(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }
}
