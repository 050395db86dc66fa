package org.calbetec.common.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import org.calbetec.common.activities.ActivityAbout;

/**
 * When tapped, opens ActivityAbout with the shared enter and exit animations. It does nothing if
 * the context has no hosting activity.
 */
public final class AboutPreference extends Preference {
    @Override
    protected void W() {
        Context context = this.o();
        Activity activity = shared.ActivityKt.findActivity(context, null, 1, null);
        if (activity != null) {
            shared.ActivityKt.startActivityWithAnim(activity, ActivityAbout.class, shared.AnimRes.enterAnim, shared.AnimRes.exitAnim);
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
