package com.telrenor.adm.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Colours the status bar; darkIcons asks for dark icons on a light bar.
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean darkIcons, int colorResId) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ResourceUtils.getColor(activity, colorResId));
        if (darkIcons) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
