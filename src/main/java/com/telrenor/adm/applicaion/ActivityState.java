/*
 * Read-only view of tracked activities: newest one, count, foreground state, and destruction
 * check.
 */
package com.telrenor.adm.applicaion;

import android.app.Activity;

public interface ActivityState {
    Activity currentActivity();
    int activityCount();
    boolean isFront();

    boolean isActivityDestroy(Activity activity);
}
