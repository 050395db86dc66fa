package org.calbetec.common.ads;

import android.content.SharedPreferences;

import androidx.lifecycle.b_2;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import org.calbetec.common.settings.SettingsStore;

import r5.g_2;

/**
 * Lifecycle observer that does nothing but unregister its preference listener on destroy.
 */
public final class AdInterstitialConsentUser implements DefaultLifecycleObserver {

    private SettingsStore settings;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    // Lifecycle logic
    @Override
    public void a(LifecycleOwner owner) {
        b_2.d(this, owner);
    }

    @Override
    public void c(LifecycleOwner owner) {
        b_2.b(this, owner);
    }

    @Override
    public void d(LifecycleOwner owner) {
        b_2.a(this, owner);
    }

    @Override
    public void i(LifecycleOwner owner) {
        // Null prefListener means nothing to unregister; the field is cleared so a second destroy
        // does nothing.
        g_2.e(owner, "owner");
        b_2.c(this, owner);
        if (prefListener != null) {
            settings.getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
            prefListener = null;
        }
    }

    @Override
    public void q(LifecycleOwner owner) {
        b_2.e(this, owner);
    }

    @Override
    public void v(LifecycleOwner owner) {
        b_2.f(this, owner);
    }
}
