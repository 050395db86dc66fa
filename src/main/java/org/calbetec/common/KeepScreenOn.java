/*
 * Keeps the activity window's keep-screen-on flag in line with a screen-on mode read from the
 * settings store. The object registers itself on the activity's lifecycle when built. On each
 * resume it turns the stored mode into a decision and then sets or clears FLAG_KEEP_SCREEN_ON. The
 * playing state starts false and is read only for PLAYING_ONLY.
 */
package org.calbetec.common;

import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import base.ScreenModeKt;
import base.ScreenOnMode;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.calbetec.common.settings.SettingsStore;

/**
 * Правила:
 *  - ALWAYS_ON    -> keepOn = true
 *  - NEVER        -> keepOn = false
 *  - PLAYING_ONLY -> keepOn = isPlaying
 *
 * Если настроек нет, флаг окна не меняется.
 */
public final class KeepScreenOn implements DefaultLifecycleObserver {

    private final AppCompatActivity activity;
    /**
     * Handed to ScreenModeKt.screenMode together with the settings each time the rules are
     * applied.
     */
    private final ScreenOnMode defaultMode;
    private boolean isPlaying = false;
    /**
     * Assigned only here, when the instance is built; if the store is null at that moment,
     * applyRules leaves the window flag alone for this object's whole life.
     */
    private SettingsStore settings = SettingsStore.Companion.peekInstance();

    public KeepScreenOn(@NonNull AppCompatActivity activity, ScreenOnMode defaultMode) {
        this.activity = activity;
        this.defaultMode = defaultMode;

        // Adding the observer brings it up to the activity's current state, so a resume that
        // already happened is replayed and the rules run then.
        activity.getLifecycle().addObserver(this);
    }

    // Конструктор для аргументов по умолчанию: бит 2 в mask означает режим NEVER.
    public KeepScreenOn(AppCompatActivity activity, ScreenOnMode defaultMode, int mask, DefaultConstructorMarker marker) {
        this(activity, (mask & 2) != 0 ? ScreenOnMode.NEVER : defaultMode);
    }

    private void applyRules() {
        final boolean keepOn;
        // With no settings store, mode stays null and the method returns without touching the
        // window.
        ScreenOnMode mode = settings != null ? ScreenModeKt.screenMode(settings, defaultMode) : null;

        if (mode != null) {
            switch (mode) {
                case ALWAYS_ON:
                    keepOn = true;
                    break;
                case NEVER:
                    keepOn = false;
                    break;
                case PLAYING_ONLY:
                    keepOn = isPlaying;
                    break;
                // Any other constant leaves the flag as it was.
                default:
                    return;
            }

            // For example, PLAYING_ONLY while isPlaying is still false clears the flag, so the
            // screen may time out.
            if (keepOn) {
                keepScreenOn();
            } else {
                allowScreenOff();
            }
        }
    }

    private void keepScreenOn() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ---------- Lifecycle ----------
    @Override public void onResume(@NonNull LifecycleOwner owner) {
        // Only resume re-evaluates the mode; pause, stop and destroy leave the flag as last set.
        DefaultLifecycleObserver.super.onResume(owner);
        applyRules(); // пересчитать — settings могли измениться
    }
    @Override public void onCreate(@NonNull LifecycleOwner owner) { DefaultLifecycleObserver.super.onCreate(owner); }
    @Override public void onStart(@NonNull LifecycleOwner owner) { DefaultLifecycleObserver.super.onStart(owner); }
    @Override public void onPause(@NonNull LifecycleOwner owner) { DefaultLifecycleObserver.super.onPause(owner); }
    @Override public void onStop(@NonNull LifecycleOwner owner) { DefaultLifecycleObserver.super.onStop(owner); }
    @Override public void onDestroy(@NonNull LifecycleOwner owner) { DefaultLifecycleObserver.super.onDestroy(owner); }
}
