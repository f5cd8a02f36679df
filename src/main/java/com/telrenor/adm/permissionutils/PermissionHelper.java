/*
 * request checks each permission and calls back at once when none is missing. Otherwise it
 * attaches a RequestFragment that carries the full permission list, the tip and the callback, and
 * asks for the missing ones. The fragment removes itself in onRequestPermissionsResult, then
 * either calls back or shows the tip as a toast.
 */
package com.telrenor.adm.permissionutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telrenor.adm.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment; the callback runs only once they are
 * granted, a refusal shows the reason.
 */
public class PermissionHelper {

    public interface PermissionGrantedCallback {
        void granted(List<String> permissions);
    }

    /**
     * Fine and coarse location are asked for together, and both must be granted before the
     * callback runs.
     */
    public static void requestPermissionLocation(Context context, PermissionTipsEnum tips, PermissionGrantedCallback callback) {
        request(context, tips, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestPermissionCamera(Context context, PermissionTipsEnum tips, PermissionGrantedCallback callback) {
        request(context, tips, callback, Manifest.permission.CAMERA);
    }

    /**
     * Precondition: when anything is missing, context must be a FragmentActivity, because the cast
     * on the fragment manager fails otherwise.
     */
    private static void request(Context context, PermissionTipsEnum tips, PermissionGrantedCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The callback gets every permission asked for, not only those just checked.
            callback.granted(Arrays.asList(permissions));
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.tips = tips;
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously, because a fragment must be attached
        // before it can call requestPermissions.
        manager.beginTransaction().add(fragment, "permission").commitNowAllowingStateLoss();
        // Only the missing permissions go to the system, with request code 1. The callback still
        // receives the full list.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionTipsEnum tips;
        PermissionGrantedCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as refused. Any denied
            // entry also makes the whole request refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before reporting, so each request leaves no fragment
            // behind.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.granted(Arrays.asList(permissions));
            } else {
                ToastHelper.getInstance().showToast(tips.tips);
            }
        }
    }
}
