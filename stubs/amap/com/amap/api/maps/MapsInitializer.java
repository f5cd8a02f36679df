/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.maps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's privacy consent, as the SDK does, and the context the stand-in loads from.
 */
public class MapsInitializer {
    private static Context context;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        prefs(context).edit().putBoolean("privacy_show", isContains && isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        prefs(context).edit().putBoolean("privacy_agree", isAgree).apply();
    }

    private static SharedPreferences prefs(Context context) {
        MapsInitializer.context = context.getApplicationContext();
        return context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE);
    }

    public static Context context() {
        return context;
    }

    static void setContext(Context context) {
        if (MapsInitializer.context == null) MapsInitializer.context = context.getApplicationContext();
    }
}
