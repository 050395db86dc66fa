package org.calbetec.common.settings;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Base class for preferences that launch an activity. Subclasses supply the target class. A tap is
 * ignored when no activity can be found from the context.
 */
public abstract class ActivityPreference extends Preference {
    public abstract Class getActivityClass();

    @Override
    protected void W() {
        Context context = this.o();
        Activity activity = shared.ActivityKt.findActivity(context, null, 1, null);
        if (activity != null) {
            shared.ActivityKt.startActivityWithAnim(activity, getActivityClass(), shared.AnimRes.enterAnim, shared.AnimRes.exitAnim);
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
