/*
 * Static getters and setters over the private preferences file "adm_prefer". init must run before
 * any other call, because the preferences field stays null until then. Every setter uses apply,
 * which commits in memory at once and writes to disk in the background.
 */
package com.telrenor.adm.spsecurity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class PreferManager {
    /**
     * Shared by all static methods. init replaces it each time it is called.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("adm_prefer", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public static void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
