/*
 * A list preference whose summary always shows the label of the selected entry and that draws no
 * dividers above or below itself.
 */
package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

public final class CustomListPreference extends ListPreference {
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);
        // getEntry returns the label that matches the current value, or null when the value is not
        // among the entries, which leaves the summary empty.
        setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Refreshing here keeps the summary correct when the value changes without a rebind.
        setSummary(getEntry());
    }

    public CustomListPreference(Context context) {
        super(context);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
