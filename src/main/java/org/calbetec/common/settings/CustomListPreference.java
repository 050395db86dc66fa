package org.calbetec.common.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.m_2;

/**
 * List preference whose summary always shows the currently selected entry. The summary is
 * refreshed both on bind and on each new value.
 */
public final class CustomListPreference extends ListPreference {
    @Override
    public void V(m_2 holder) {
        super.V(holder);
        // Turns off the holder's two flags on every bind.
        holder.Q(false);
        holder.R(false);
        A0(T0());
    }

    @Override
    public void X0(String value) {
        super.X0(value);
        A0(T0());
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
