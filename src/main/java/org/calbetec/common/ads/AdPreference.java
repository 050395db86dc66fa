/*
 * A settings-screen entry that mirrors a rewarded-ad request, driven by the ConsentUiListener
 * events that AdRewarded sends. It shows a remaining count and gives way to another preference
 * once that count runs out. The count comes from the XML attribute, defaulting to 1, then from
 * SettingsStore under this preference's key. Each reward lowers the stored count by one. Events
 * switch the state between LOADING and NORMAL, and refreshView applies the count and state to this
 * entry's visibility and title, the counter and progress views, and the replacement's visibility.
 */
package org.calbetec.common.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import ui.level.ViewIds;
import ui.level.LayoutIds;
import ui.level.StringIds;
import ui.level.StyleableIds;

import app.consent.ConsentUiListener;

import org.calbetec.common.settings.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

public final class AdPreference extends Preference implements ConsentUiListener {

    public enum LoadState { NORMAL, LOADING }

    /**
     * Remaining rewards; 0 or less hides this entry and shows the replacement instead.
     */
    private int count;
    private String replacementKey;
    private Preference replacement;
    private LoadState state;
    private boolean attached;
    private SettingsStore settings;
    private TextView counterView;
    private ProgressBar progressBar;

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        state = LoadState.NORMAL;
        count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setLayoutResource(LayoutIds.adPreference); // Custom layout
        // Starts hidden; only refreshView makes it visible, and only after attachment.
        setVisible(false);
        readAttributes(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = LoadState.NORMAL;
        count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setLayoutResource(LayoutIds.adPreference); // Custom layout
        setVisible(false);
        readAttributes(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = LoadState.NORMAL;
        count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        setLayoutResource(LayoutIds.adPreference); // Custom layout
        setVisible(false);
        readAttributes(context, attrs);
    }

    /**
     * Without attrs, neither the attribute nor the store is read, so count stays 1 and settings
     * and replacementKey stay null.
     */
    public AdPreference(Context context) {
        super(context);
        state = LoadState.NORMAL;
        count = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        setLayoutResource(LayoutIds.adPreference); // Custom layout
        setVisible(false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // settings may be null; the null checks here and in onStatus then keep the XML count in
        // the field alone.
        settings = SettingsStore.Companion.peekInstance();

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.adPreference);
        try {
            // The XML count falls back to the constructor's 1 and is then passed as the default to
            // settings.getInt under the key, so a stored value replaces it.
            count = a.getInt(StyleableIds.adPreferenceCount, count);
            replacementKey = a.getString(StyleableIds.adPreferenceReplacement);

            if (settings != null) {
                String dKey = getKey();
                Intrinsics.checkNotNullExpressionValue(dKey, "getKey(...)");
                count = settings.getInt(dKey, count);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    // Override preference methods and lifecycle hooks

    @Override
    public void onAttached() {
        super.onAttached();
        if (replacementKey != null) {
            attached = true;
            // The lookup may find nothing; refreshView null-checks replacement before every use.
            replacement = findPreferenceInHierarchy(replacementKey);
        }

        refreshView();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onBindViewHolder(holder);

        View tv = holder.findViewById(ViewIds.counter);
        // Looked up again on each bind; if the layout lacks a view the field stays null, and every
        // use checks for that.
        counterView = tv instanceof TextView ? (TextView) tv : null;

        View pb = holder.findViewById(ViewIds.progress);
        progressBar = (pb instanceof ProgressBar) ? (ProgressBar) pb : null;

        refreshView();
    }

    @Override
    public void onDetached() {
        // Cleared before super so a late refresh cannot touch a detached replacement.
        attached = false;
        replacement = null;
        super.onDetached();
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
        // attached becomes true only in onAttached and only when a replacement key was given, so
        // without that attribute nothing below runs and the entry stays hidden.
        if (!attached) return;

        // Example: count 3 in NORMAL makes the entry visible with adTitle and counter "3" and
        // hides the replacement. Count 1 hides the counter. Count 0 hides the entry and shows the
        // replacement.
        if (count > 0) {
            setVisible(true);
            if (replacement != null) replacement.setVisible(false);
            switch (state) {
                case LOADING -> {
                    setTitle(StringIds.adLoadingTitle);
                    if (counterView != null) counterView.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                }
                case NORMAL -> {
                    setTitle(StringIds.adTitle);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    if (count < 2) if (counterView != null) counterView.setVisibility(View.GONE);
                    if (count > 1) {
                        if (counterView != null) counterView.setText(String.valueOf(count));
                        if (counterView != null) counterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (replacement != null) replacement.setVisible(true);
            setVisible(false);
        }
    }

    // ConsentUiListener implementation

    @Override
    public void onShown() {
        // Not used
    }

    @Override
    public void onAccepted() {
        // Accepting a request switches to the progress bar and loading title until a reward,
        // dismissal, refusal or error returns to NORMAL.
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
        // then read back so the field matches the store; without a store only the field drops.
        if (settings != null) {
            String dKey = getKey();
            Intrinsics.checkNotNullExpressionValue(dKey, "getKey(...)");
            settings.setInt(dKey, count - 1);
        }

        if (settings != null) {
            String dKey = getKey();
            Intrinsics.checkNotNullExpressionValue(dKey, "getKey(...)");
            count = settings.getInt(dKey, count);
        } else {
            count = count - 1;
        }
        // Returning to NORMAL redraws with the new count; reaching 0 hides this entry and reveals
        // the replacement.
        setNormalState();
    }

    @Override
    public void onMessage(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The error text is not displayed here; it only ends the loading state.
        setNormalState();
    }
}
