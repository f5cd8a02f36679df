/*
 * Tracks activities through the application lifecycle callbacks using two lists. One holds live
 * activities, newest created first: an activity is added on create and removed on destroy. The
 * other holds started-and-resumed activities: an activity is added on resume and removed on stop.
 * currentActivity, activityCount and isActivityDestroy read the first list, and isFront reads the
 * second.
 */
package com.telrenor.adm.applicaion.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telrenor.adm.applicaion.ActivityState;
import com.telrenor.adm.common.Log;

import java.util.ArrayList;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks, ActivityState {
    /**
     * Ordered by creation, not by which activity is on screen; index 0 is the newest still alive.
     */
    private ArrayList<Activity> activityList;
    /**
     * 处于前台（已恢复且未停止）的Activity，为空时Application在后台
     */
    private ArrayList<Activity> resumeActivity;

    public ActivityLifecycleCallbacksImpl() {
        this.activityList = new ArrayList<>();
        this.resumeActivity = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(activity + " - onActivityCreated");
        //最新创建的放在首位
        this.activityList.add(0, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(activity + " - onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(activity + " - onActivityResumed");
        // The contains check keeps each activity in the list once even when it resumes repeatedly,
        // so one remove on stop clears it.
        if(!this.resumeActivity.contains(activity)){
            this.resumeActivity.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(activity + " - onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(activity + " - onActivityStopped");
        // Removed on stop, not on pause, so a paused but still visible activity keeps isFront
        // true.
        this.resumeActivity.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i(activity + " - onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(activity + " - onActivityDestroyed");
        // Removes the activity from the live list, so currentActivity falls back to the next
        // newest activity and isActivityDestroy now reports true.
        this.activityList.remove(activity);
    }

    @Override
    public Activity currentActivity() {
        //返回最近创建的Activity
        return this.activityList.size() > 0 ? this.activityList.get(0) : null;
    }

    @Override
    public int activityCount() {
        return this.activityList.size();
    }

    @Override
    public boolean isFront() {
        // False before any activity resumes and after all have stopped, meaning the app is in the
        // background.
        return this.resumeActivity.size() > 0;
    }

    @Override
    public boolean isActivityDestroy(Activity activity) {
        // Also true for an activity this tracker never saw created, for example one created before
        // registration.
        boolean result = !this.activityList.contains(activity);
        if (result) {
            Log.i(activity + " - isActivityDestroy == true");
        } else {
            Log.i(activity + " - isActivityDestroy == false");
        }
        return result;
    }
}
