/*
 * Creates an activity lifecycle tracker when the application starts and registers it, so
 * subclasses can ask which activities exist. On terminate it unregisters the tracker and clears
 * the field.
 */
package com.telrenor.adm.applicaion;

import com.telrenor.adm.applicaion.impl.ActivityLifecycleCallbacksImpl;
import com.telrenor.adm.base.BaseApplication;

public class LifeCycleApplication extends BaseApplication {

    /**
     * Null before onCreate and after onTerminate.
     */
    public ActivityLifecycleCallbacksImpl mActivityLifecycleCallbacksImpl;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityLifecycleCallbacksImpl = new ActivityLifecycleCallbacksImpl();
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacksImpl);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mActivityLifecycleCallbacksImpl != null) {
            unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacksImpl);
        }
        mActivityLifecycleCallbacksImpl = null;
    }

}
