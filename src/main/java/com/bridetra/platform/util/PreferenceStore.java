/*
 * Writes strings, ints and booleans into the private preferences file called NAME. getInstance
 * builds a new wrapper on every call. Each put makes its own edit and commits it at once, so the
 * call waits until the value is written.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's values, kept in the app's shared preferences.
 */
public class PreferenceStore {
    public static final String NAME = "dk_platform";
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
