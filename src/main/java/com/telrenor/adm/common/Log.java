package com.telrenor.adm.common;

/**
 * The app's log: forwards to android.util.Log while isPrint is on.
 */
public class Log {
    private static final String TAG = "adm";
    public static boolean isPrint = true;

    public static void i(String msg) {
        if (isPrint) android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (isPrint) android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isPrint) android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isPrint) android.util.Log.e(tag, String.valueOf(msg));
    }
}
