/*
 * A lazily created singleton around the default SharedPreferences that offers typed getters and
 * setters. Each one takes either a String key or an int resource id, which getKey resolves to a
 * string. Getters treat a value stored under a different type as corrupt: they remove the key and
 * return the caller's default. Setters write with apply, so the in-memory value changes at once
 * and the disk write happens later. StoredValue objects are kept as strings through asString and
 * fromString.
 */
package org.calbetec.common.settings;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.App;

import values.StoredValue;

public class SettingsStore {

    public static final Companion Companion = new Companion();
    private static volatile SettingsStore instance;
    private final SharedPreferences preferences;

    private SettingsStore() {
        // App.instance must already hold a context before the first getInstance call.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(App.instance.getContext());
    }

    /**
     * The resource string is looked up again on every call and is not cached.
     */
    private String getKey(final int keyId) {
        return App.instance.getContext().getString(keyId);
    }

    public final int getInt(String key, int defaultValue) {
        try {
            // SharedPreferences throws ClassCastException when the key holds another type. For
            // example, if the string "5" is stored, getInt removes the key and returns the
            // unchanged defaultValue.
            defaultValue = preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            preferences.edit().remove(key).apply();
        }
        return defaultValue;
    }

    public final int getInt(int key, int defaultValue) {
        return getInt(getKey(key), defaultValue);
    }

    public final void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public final void setInt(int key, int value) {
        setInt(getKey(key), value);
    }

    public final String getString(int key, String defaultValue) {
        return getString(getKey(key), defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        String value;

        try {
            String string = preferences.getString(key, defaultValue);
            // A null can only come back when defaultValue itself is null, so the result is then
            // null as well.
            if (string == null) {
                string = defaultValue;
            }

            value = string;
        } catch (ClassCastException e) {
            preferences.edit().remove(key).apply();
            value = defaultValue;
        }
        return value;
    }

    public final void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Passing a null value to putString removes the key instead of storing null.
        editor.putString(key, value);
        editor.apply();
    }

    public final void setString(int key, String value) {
        setString(getKey(key), value);
    }

    public final float getFloat(String key, float defaultValue) {
        try {
            defaultValue = preferences.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            preferences.edit().remove(key).apply();
        }
        return defaultValue;
    }

    public final float getFloat(int key, float defaultValue) {
        return getFloat(getKey(key), defaultValue);
    }

    public final void setFloat(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public final void setFloat(int key, float value) {
        setFloat(getKey(key), value);
    }

    public final void setObject(int key, StoredValue value) {
        setString(getKey(key), value.asString());
    }

    public final StoredValue getObject(int key, StoredValue defaultValue) {
        return getObject(getKey(key), defaultValue);
    }

    public final StoredValue getObject(String key, StoredValue defaultValue) {
        StoredValue value;
        // The default's own string form serves as the fallback, so a missing key decodes to a copy
        // of the default's text.
        String string = getString(key, defaultValue.asString());

        try {
            // fromString is called on the default instance. A ClassCastException from it or from
            // the cast clears the key and returns defaultValue, while any other exception
            // propagates to the caller.
            value = (StoredValue) defaultValue.fromString(string);
        } catch (ClassCastException e) {
            preferences.edit().remove(key).apply();
            value = defaultValue;
        }
        return value;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        try {
            defaultValue = preferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            preferences.edit().remove(key).apply();
        }
        return defaultValue;
    }

    public final boolean getBoolean(int key, boolean defaultValue) {
        return getBoolean(getKey(key), defaultValue);
    }

    public final void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public final void setBoolean(int key, boolean value) {
        setBoolean(getKey(key), value);
    }

    /**
     * Writes made directly through this object bypass the typed wrappers and their cleanup on type
     * mismatch.
     */
    public final SharedPreferences getPreferences() {
        return this.preferences;
    }

    /**
     * The instance made so far, or null when none has been made yet.
     */
    public static SettingsStore peekInstance() {
        return instance;
    }

    public static final class Companion {

        /**
         * Double-checked locking: the volatile field lets threads that skip the lock see a fully
         * constructed instance, and the second read inside the lock stops two threads from each
         * creating one.
         */
        public final SettingsStore getInstance() {
            SettingsStore instance = SettingsStore.instance;
            if (instance == null) {
                synchronized (this) {
                    instance = SettingsStore.instance;
                    if (instance == null) {
                        instance = new SettingsStore();
                        SettingsStore.instance = instance;
                    }
                }
            }
            return instance;
        }

        /**
         * Unlike getInstance, this never creates the store.
         */
        public final SettingsStore peekInstance() {
            return SettingsStore.peekInstance();
        }

        private Companion() {
        }
    }
}
