/*
 * Reads string resources through the application instance, and colours through the given context's
 * resources.
 */
package com.telrenor.adm.utils;

import android.content.Context;

import com.telrenor.adm.applicaion.BiLanApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        return BiLanApplication.getInstance().getString(resId);
    }

    public static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId);
    }
}
