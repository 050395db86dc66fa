package org.calbetec.common.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import res.IdRes;
import res.LayoutIds;
import res.StringIds;
import res.Styleables;

import app.consent.ConsentUiListener;

import org.calbetec.common.settings.SettingsStore;

import r5.g_2;

/**
 * Preference row offering a rewarded ad; count is the rewards left, stored in settings under this
 * preference's key. When count reaches zero the row hides and the replacement preference shows.
 */
public final class AdPreference extends Preference implements ConsentUiListener {

    public enum LoadState { NORMAL, LOADING }

    private int count;
    private String key;
    private Preference dependency;
    private LoadState state;
    private boolean attached;
    private SettingsStore settings;
    private TextView counterView;
    private ProgressBar progressBar;

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        state = LoadState.NORMAL;
        // Default of one remaining reward, used when neither the XML attribute nor a stored value
        // exists.
        count = 1;

        g_2.e(context, "context");
        g_2.e(attrs, "attrs");
        F0(LayoutIds.adPreference); // Custom layout
        E0(false);
        readAttributes(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = LoadState.NORMAL;
        count = 1;

        g_2.e(context, "context");
        g_2.e(attrs, "attrs");
        F0(LayoutIds.adPreference); // Custom layout
        E0(false);
        readAttributes(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = LoadState.NORMAL;
        count = 1;

        g_2.e(context, "context");
        g_2.e(attrs, "attrs");
        F0(LayoutIds.adPreference); // Custom layout
        E0(false);
        readAttributes(context, attrs);
    }

    /**
     * This constructor reads no attributes, so settings and the replacement key stay null: the
     * count is never persisted and refreshView never runs, because attached stays false.
     */
    public AdPreference(Context context) {
        super(context);
        state = LoadState.NORMAL;
        count = 1;

        g_2.e(context, "context");
        F0(LayoutIds.adPreference); // Custom layout
        E0(false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        settings = SettingsStore.Companion.peekInstance();

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.adPreference);
        try {
            // Precedence for count: stored value, then the XML attribute, then the default of 1.
            count = a.getInt(Styleables.adPreferenceCount, count);
            key = a.getString(Styleables.adPreferenceReplacement);

            if (settings != null) {
                String dKey = u();
                g_2.d(dKey, "getKey(...)");
                count = settings.getInt(dKey, count);
            }
        } finally {
            // TypedArray must be recycled even if reading throws.
            a.recycle();
        }
    }

    // Override preference methods and lifecycle hooks

    @Override
    public void S() {
        super.S();
        // attached is set only when a replacement key exists, so without one refreshView does
        // nothing.
        if (key != null) {
            attached = true;
            dependency = n(key);
        }

        refreshView();
    }

    @Override
    public void V(PreferenceViewHolder holder) {
        g_2.e(holder, "holder");
        super.V(holder);

        View tv = holder.M(IdRes.counter);
        // Views are looked up per bind and may be missing from the layout, so each use is
        // null-checked.
        counterView = tv instanceof TextView ? (TextView) tv : null;

        View pb = holder.M(IdRes.progress);
        progressBar = (pb instanceof ProgressBar) ? (ProgressBar) pb : null;

        refreshView();
    }

    @Override
    public void Y() {
        // Cleared before super so a late refresh cannot touch a detached dependency.
        attached = false;
        dependency = null;
        super.Y();
    }

    // UI state control and data feedback

    private void setLoadingState() {
        state = LoadState.LOADING;
        refreshView();
    }

    private void setNormalState() {
        state = LoadState.NORMAL;
        refreshView();
    }

    private void refreshView() {
        if (!attached) return;

        // Count is zero or negative once rewards are used up; the row hides and the replacement
        // row is made visible instead.
        if (count > 0) {
            E0(true);
            if (dependency != null) dependency.E0(false);
            switch (state) {
                case LOADING -> {
                    z0(StringIds.adLoadingTitle);
                    if (counterView != null) counterView.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                }
                case NORMAL -> {
                    z0(StringIds.adTitle);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    // A badge only shows when more than one reward remains; for example, count 3
                    // shows "3", and count 1 hides it.
                    if (count < 2) if (counterView != null) counterView.setVisibility(View.GONE);
                    if (count > 1) {
                        if (counterView != null) counterView.setText(String.valueOf(count));
                        if (counterView != null) counterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (dependency != null) dependency.E0(true);
            E0(false);
        }
    }

    // ConsentUiListener implementation

    @Override
    public void onShown() {
        // Not used
    }

    @Override
    public void onAccepted() {
        setLoadingState();
    }

    @Override
    public void onDismissed() {
        setNormalState();
    }

    @Override
    public void onRequested() {
        setNormalState();
    }

    @Override
    public void onStatus(Integer rewardAmount) {
        // The reward amount is ignored; each reward lowers the stored count by exactly one. It is
        // then read back so the field matches the store.
        if (settings != null) {
            String dKey = u();
            g_2.d(dKey, "getKey(...)");
            settings.setInt(dKey, count - 1);
        }

        if (settings != null) {
            String dKey = u();
            g_2.d(dKey, "getKey(...)");
            count = settings.getInt(dKey, count);
            setNormalState();
        }
    }

    @Override
    public void onMessage(String error) {
        g_2.e(error, "error");
        setNormalState();
    }
}
