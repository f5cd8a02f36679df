/*
 * Application entry point that initializes preferences, then runs the rest of its setup only after
 * the user has accepted the privacy policy. That setup gives each non-default process on Android
 * 9+ its own WebView data directory. In the main process it also registers with EventBus, clears
 * the JVM proxy properties, registers a connectivity receiver and initializes HTTP. Connectivity
 * recovery is broadcast as NETWORK_TO_ENABLE on EventBus for the activities to react to. Memory
 * callbacks trim the Glide cache, and onTerminate undoes the EventBus and receiver registration.
 */
package com.telrenor.adm.applicaion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.webkit.WebView;

import com.telrenor.adm.common.Log;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.net.utils.HttpUtils;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.ThreadPoolUtils;
import com.telrenor.adm.utils.Utils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BiLanApplication extends LifeCycleApplication {
    /**
     * Set in onCreate, so it is null for any code that runs before the application is created.
     */
    private static BiLanApplication mInstance;

    private EventBus eventBus;
    private volatile boolean isHasInitSp = false;
    private volatile boolean isHasInitBase = false;

    public static BiLanApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        // super runs first so the activity lifecycle tracker in LifeCycleApplication exists before
        // anything here needs it.
        super.onCreate();
        mInstance = this;
        if(!isHasInitSp){
            isHasInitSp = true;
            //初始化SharedPreferences
            PreferManager.init(this);
        }
        // Called after PreferManager.init because initBaseInfo reads the privacy flag from
        // preferences.
        initBaseInfo();
    }

    /**
     * This is public so it can be called again once the user agrees. It runs at most once per
     * process; every process sets its WebView data directory, and only the main process gets
     * config setup.
     */
    public void initBaseInfo() {
        //如果用户没有同意隐私政策则不进行数据初始化
        if(isHasInitBase || !PreferManager.getBoolean("is_agree_privacy_policy", false)){
            // Returning here leaves isHasInitBase false, so a later call after the user agrees
            // still runs the setup.
            return;
        }
        isHasInitBase = true;
        initWebView();
        if (AppUtils.isAppMainProcess(this)) {
            initConfig();
        }
    }

    /**
     * Android 9+ 上非默认进程使用独立的 WebView 数据目录
     */
    private void initWebView() {
        // On API 28+, WebView.setDataDirectorySuffix must run before any WebView is created in the
        // process, which is why this runs during application setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!StringUtils.getValue(getPackageName()).equals(StringUtils.getValue(processName))) {//判断不等于默认进程名称
                // The process name becomes the suffix, so each extra process gets its own
                // directory; the default process, whose name equals the package, keeps the shared
                // one.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void initConfig() {
        // 初始化eventBus
        eventBus = EventBus.getDefault();
        // EventBus must be assigned before the receiver below is registered, because the receiver
        // posts through this field.
        eventBus.register(this);
        //初始化Log
        initLog();
        Utils.initScreenSize(this);
        readChannelId();
        initThirdConfig();
    }

    public void initThirdConfig() {
        // 初始化第三方
        initProxy();
        // Registered only here, so onTerminate unregisters it only when eventBus is set.
        registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        HttpUtils.initAsyncHttp(this);
        initJPushConfig();
    }

    private void initProxy() {
        // The proxy properties are cleared before HttpUtils.initAsyncHttp, so the HTTP setup that
        // follows does not see any JVM-level proxy settings.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }


    private void readChannelId() {
    }

    public String getChannelString() {
        return "";
    }

    private void bindJPush() {

    }

    private void initJPushConfig() {

    }

    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the transition to available posts an event; losing connectivity posts nothing.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // 网络恢复可用
                    eventBus.post(UpdateType.NETWORK_TO_ENABLE);
                }
            }
        }
    };


    private void initLog() {
        Log.isPrint = false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // This only undoes what initConfig registered, which only the main process runs.
        // Unregistering a receiver that was never registered throws, and eventBus would be null.
        if (eventBus != null) {
            eventBus.unregister(this);
            unregisterReceiver(netWorkReceiver);
        }
        ThreadPoolUtils.cancel();
    }

    @Override
    public void onTrimMemory(int level) {
        if (mInstance == null) {
            return;
        }
        /*
        * level有如下几种取值：
        * TRIM_MEMORY_COMPLETE: 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理
        * TRIM_MEMORY_MODERATE: 内存不足，并且该进程在后台进程列表的中部
        * TRIM_MEMORY_BACKGROUND: 内存不足，该进程是后台进程，还没到列表中部
        * TRIM_MEMORY_UI_HIDDEN: 内存不足，并且该进程的UI已经不可见，比较温和的方式
        * TRIM_MEMORY_RUNNING_LOW: 内存不足，系统开始回收RAM，该进程不会被杀
        * TRIM_MEMORY_RUNNING_CRITICAL: 内存不足，并且该进程优先级比较高
        */
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // When the UI is hidden, the whole Glide memory cache is dropped; every level, this
            // one included, is still passed to trimMemory below.
            Glide.get(mInstance).clearMemory();
        }
        Glide.get(mInstance).trimMemory(level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mInstance != null) {
            Glide.get(mInstance).clearMemory();
        }
    }

    @Subscribe
    public void onEvent(UpdateType updateType){

    }

    public Activity getCurrentActivity(){
        // Returns the most recently created live activity, not necessarily the resumed one; the
        // tracker field is null after onTerminate.
        return mActivityLifecycleCallbacksImpl.currentActivity();
    }
}
