/*
 * A tap hands the app's own package name, not a URL, to StoreLinks.opener.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.StoreLinks;

public final class RatePreference extends Preference {
    @Override
    protected void onClick() {
        // Reads the name from the application context, so it is the same whichever context hosts
        // the preference.
        String packageName = this.getContext().getApplicationContext().getPackageName();
        StoreLinks.opener.open(this.getContext(), packageName);
    }

    public RatePreference(Context context) {
        super(context);
    }

    public RatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatePreference(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }
}
