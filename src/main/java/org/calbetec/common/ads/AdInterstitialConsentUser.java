/*
 * Observes a lifecycle and leaves every hook at its default except onDestroy. That hook
 * unregisters prefListener from the settings' shared preferences when one is held and then clears
 * the field, so a second destroy does nothing.
 */
package org.calbetec.common.ads;

import android.content.SharedPreferences;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.calbetec.common.settings.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

public final class AdInterstitialConsentUser implements DefaultLifecycleObserver {

    private SettingsStore settings;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    // Lifecycle logic
    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // owner must be non-null; checkNotNullParameter throws before any cleanup runs.
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onDestroy(owner);
        // settings is read only when a listener is held, since only then is there something to
        // unregister.
        if (prefListener != null) {
            settings.getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
            prefListener = null;
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
