/*
 * Stateless helpers over platform services. They report whether this process is the app's main
 * one, whether a network is connected and the app's version code, and whether a context's activity
 * is finishing or destroyed. They also turn Base64 text into a Drawable, check whether two
 * packages are installed and hide the soft keyboard.
 */
package com.telrenor.adm.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    public static boolean isAppMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list is unavailable, the process is taken to be the main one.
        if (manager == null || manager.getRunningAppProcesses() == null) return true;
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // The main process is the one named exactly after the package. For example, a
                // service process named with a ":push" suffix gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        // If this pid is not in the list, the answer is still true.
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The result is 0 when the package cannot be found.
            return 0;
        }
    }

    /**
     * True for null and for a finishing or destroyed activity, found through any wrappers.
     */
    public static boolean isContextDestroyed(Context context) {
        // Wrappers are unwrapped until an Activity or a non-wrapper context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // A context that returns itself as its base would loop forever, so the loop stops
            // there.
            if (base == context) break;
            context = base;
        }
        // A wrapper whose base is null also lands here and counts as destroyed.
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Application and other non-activity contexts count as alive.
        return false;
    }

    public static boolean isActivityFragmentDead(Context context) {
        // Same answer as isContextDestroyed.
        return isContextDestroyed(context);
    }

    /**
     * An image sent as Base64 text; null when it is not one.
     */
    public static Drawable stringToDrawable(String icon) {
        try {
            // Bad Base64 or a null string throws and is caught, returning null.
            byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null when the bytes are not an image.
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isGaodeMapAvilible(Context context) {
        // The answer is true when the given package is installed.
        return isInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isBaiduMapAvilible(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which gives
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the view must be attached for the keyboard to
        // hide.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
