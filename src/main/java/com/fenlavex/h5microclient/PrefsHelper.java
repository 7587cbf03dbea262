/*
 * Static wrapper over one private SharedPreferences file named "h5microclient". init must run
 * before getString or putString, since both use the shared field.
 */
package com.fenlavex.h5microclient;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // A later call replaces the handle, but the fixed file name means it opens the same data.
        prefs = context.getSharedPreferences("h5microclient", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Gives null for a missing key, which LaunchTest checks after a refusal.
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }
}
