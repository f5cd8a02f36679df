/*
 * Shows short toasts through one shared instance, using the application object as context so that
 * callers need no Activity.
 */
package com.telrenor.adm.utils;

import android.widget.Toast;

import com.telrenor.adm.applicaion.BiLanApplication;

public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void showToast(String tips) {
        Toast.makeText(BiLanApplication.getInstance(), tips, Toast.LENGTH_SHORT).show();
    }
}
