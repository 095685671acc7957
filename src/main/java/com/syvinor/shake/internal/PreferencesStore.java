/*
 * Static wrappers that read and write one typed value per key. Each call fetches the same named
 * preferences file from the given context, and every write is applied on its own.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values in the private "SHAKE_PREFS_NAME" preferences file, the one ListPrefs uses. A
 * missing key reads as "", false or 0.
 */
public final class PreferencesStore {

    private PreferencesStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app's user ID; Android caches the instance per
        // name, so repeated calls here are cheap.
        return context.getSharedPreferences("SHAKE_PREFS_NAME", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Reading a key stored with another type throws ClassCastException rather than returning
        // the default.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** Unlike the other getters, a missing key reads as the given default. */
    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
