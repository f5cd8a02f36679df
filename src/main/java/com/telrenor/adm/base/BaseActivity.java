/*
 * Base screen that wraps every subclass layout in a shared shell with a title bar and a content
 * frame. onCreate builds the shell, fills the common fields, registers with EventBus and then
 * calls initView and initData, so subclasses can use those fields from there. Requests go through
 * requestData or requestJsonData. These check connectivity, optionally show the loading dialog,
 * tag the request with the class name and hand a callback to AsyncRequest. onDestroy cancels
 * requests with that tag. EventBus events are mapped to the loginStatusChange and netWorkAvailable
 * hooks, and a token-invalid event opens login from the newest activity only.
 */
package com.telrenor.adm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrenor.adm.R;
import com.telrenor.adm.applicaion.BiLanApplication;
import com.telrenor.adm.common.Global;
import com.telrenor.adm.common.Log;
import com.telrenor.adm.dialog.LoadingDialog;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.module.launch.LauncherActivity;
import com.telrenor.adm.module.login.LoginActivity;
import com.telrenor.adm.net.AsyncRequest;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.ResourceUtils;
import com.telrenor.adm.utils.StatusBarUtil;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.ToastHelper;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * A getLayoutID result of 0 means the screen gets only the shell, with no child content.
     */
    private static final int NO_LAYOUT = 0;
    protected EventBus eventBus;
    protected Context mContext;
    protected Global global;
    protected Intent intent;
    protected int screen_width;
    protected int screen_height;
    protected int status_bar_height;
    protected String simpleName;
    /**
     * Sent with every request from this screen, as form parameters or as a JSON body. The base
     * class never clears it, so entries stay for later calls.
     */
    protected LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    /**
     * Null unless a subclass sets it; handed to a callback only when that callback's isRefreshing
     * is non-null.
     */
    protected MultiRecyclerAdapter multiAdapter;

    protected MySwipeRefreshLayout refreshLayout;

    protected LoadingDialog requestDialog;
    protected String pageTitle;
    protected LinearLayout mTitleBarLayout;
    protected int current_page = 1;
    protected int records_of_page = 10;
    protected boolean hasMore;
    private FrameLayout mRootFrameLayout;
    protected View mSonView;//属于Activity的布局
    /**
     * Registered in onResume and removed in onPause, so only the foreground screen logs bandwidth
     * changes.
     */
    private ConnectionChangedListener connectionListener = new ConnectionChangedListener();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutID();

    protected boolean isOpenTitleBar() {
        return true;
    }

    protected <T> T $(int id) {
        // Unchecked cast: a mismatched target type fails with ClassCastException where the result
        // is assigned.
        return (T) findViewById(id);
    }

    protected void registerOnClickListener(BaseActivity listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public FrameLayout getRootView() {
        return mRootFrameLayout;
    }

    public LinearLayout getTitleBarLayout() {
        return mTitleBarLayout;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Called before any field below is set, so an override must not rely on mContext or the
        // other common fields.
        int layoutID = getLayoutID();
        // Inflated without a parent, so the layout_ attributes on the shell's root view are
        // ignored; setContentView then gives it match_parent.
        View contentView = getLayoutInflater().inflate(R.layout.abs_base_activity, null);
        // 设置标题栏和内容布局
        mTitleBarLayout = contentView.findViewById(R.id.act_base_title_bar);
        mRootFrameLayout = contentView.findViewById(R.id.act_base_frame_layout);
        setContentView(contentView);
        // 判断是否存在内容布局
        if (layoutID != NO_LAYOUT) {
            mSonView = getLayoutInflater().inflate(layoutID, null);
            // FrameLayout's default layout params are match_parent in both directions, so the
            // child fills the frame whatever its own root size says.
            mRootFrameLayout.addView(mSonView);
        } else {
            Log.e("Error-->> SonView == null");
        }

        mContext = this;
        eventBus = EventBus.getDefault();
        requestDialog = new LoadingDialog(mContext);
        global = Global.getInstance();
        // The defaults 1080, 1920 and 25 apply only when no value has been saved under these keys.
        screen_width = PreferManager.getInt("screen_width", 1080);
        screen_height = PreferManager.getInt("screen_height", 1920);
        status_bar_height = PreferManager.getInt("status_bar_height", 25);
        // Subclasses can read intent without a null check.
        intent = getIntent() == null ? new Intent() : getIntent();
        // Registration works for every subclass because onEvent below carries @Subscribe.
        eventBus.register(this);
        simpleName = getClass().getSimpleName();
        // getLeftIV also makes the back arrow visible, so every screen shows it unless a subclass
        // hides it later.
        getLeftIV().setOnClickListener(this);

        initStatusBarColor();
        initTitleBar();
        // The subclass hooks run last, after the status bar and title bar are set up.
        initView();
        initData();
    }

    private void initStatusBarColor() {
        StatusBarUtil.setStatusColor(this, false, true, getStatusBarColor());
    }

    protected int getStatusBarColor() {
        // Returns a color resource id, not a color value; subclasses override it to change the
        // status bar.
        return R.color.white;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionClassManager.getInstance().register(connectionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionClassManager.getInstance().remove(connectionListener);
    }

    private class ConnectionChangedListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            Log.e("onBandwidthStateChange", bandwidthState.toString());
        }
    }

    @Subscribe
    public void onEvent(UpdateType updateType) {
        // The three checks are independent, so one event reaches at most one branch.
        if (updateType == UpdateType.LOGIN_STATUS_CHANGE) {
            loginStatusChange(global.isLogin());
        }
        if (updateType == UpdateType.NETWORK_TO_ENABLE) {
            netWorkAvailable();
        }
        if (updateType == UpdateType.TOKEN_INVALID) {
            // Every open page hears this; only the latest one opens the login screen, so it opens once.
            if (mContext instanceof Activity
                    && !(mContext instanceof LauncherActivity)
                    && mContext == BiLanApplication.getInstance().getCurrentActivity()) {
                // token失效 跳转登录页
                AnimUtils.toLeftAnim(mContext, LoginActivity.class);
            }
        }
    }


    /**
     * 子类可重写该方法  监听  登录状态的变化
     *
     * @param isLogin 当前登录状态
     */
    public void loginStatusChange(boolean isLogin) {

    }

    public void netWorkAvailable() {

    }

    @Override
    protected void onDestroy() {
        // The tag is the class's simple name, so this cancels requests from every live instance of
        // the same class.
        AsyncRequest.getInstance().cancelTag(simpleName);
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.dismiss();
        }
        // EventBus is unregistered before super.onDestroy, so no event reaches this screen once
        // destruction finishes.
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick must call super to keep the back arrow working.
        if (v.getId() == R.id.iv_left) {
            AnimUtils.toRightAnim(mContext);
        }
    }

    /**
     * 请求数据
     *
     * @param url            地址
     * @param loadingHint    Loading提示语【为null时不显示】
     * @param resultCallBack 回调
     */
    protected void requestData(String url, String loadingHint, TRequestRawCallBack resultCallBack) {
        // Setting isRefreshing, to any value, opts the callback into getting this screen's refresh
        // layout and adapter.
        if (resultCallBack.isRefreshing != null) {
            resultCallBack.ptrLayout = refreshLayout;
            resultCallBack.ptrAdapter = multiAdapter;
        }

        // 判断网络是否可用
        if (!AppUtils.isNetworkAvailable(mContext)) {
            showToast(R.string.net_work_disable);
            if (resultCallBack.ptrLayout != null) {
                resultCallBack.ptrLayout.showRefresh(false);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // When offline, the callback is never called; only the toast and the refresh-stop
            // above happen.
            return;
        }

        // 判断是否需要开启loading动画
        if (loadingHint != null && !AppUtils.isContextDestroyed(mContext)) {
            // Any non-null hint, even an empty one, shows the dialog and gives it to the callback.
            resultCallBack.callbackDialog = requestDialog;
            resultCallBack.callbackDialog.showDialog(loadingHint);
        }

        // 请求接口
        if (!AppUtils.isContextDestroyed(mContext)) {
            // The callback holds this screen only weakly, so an in-flight request does not keep
            // the activity alive.
            resultCallBack.setParent(this);
            AsyncRequest.post()
                    .tag(simpleName)
                    .url(Utils.appendUrl(url))
                    .params(Utils.addParams(params))
                    .build()
                    .execute(resultCallBack);
        }
    }

    /**
     * 请求数据【Json】
     *
     * @param url            地址
     * @param loadingHint    Loading提示语【为null时不显示】
     * @param resultCallBack 回调
     */
    protected void requestJsonData(String url, String loadingHint, TRequestRawCallBack resultCallBack) {
        // Same flow as requestData; only the body differs, which here is params serialized as one
        // JSON object.
        if (resultCallBack.isRefreshing != null) {
            resultCallBack.ptrLayout = refreshLayout;
            resultCallBack.ptrAdapter = multiAdapter;
        }

        // 判断网络是否可用
        if (!AppUtils.isNetworkAvailable(mContext)) {
            showToast(R.string.net_work_disable);
            if (resultCallBack.ptrLayout != null) {
                resultCallBack.ptrLayout.showRefresh(false);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        // 判断是否需要开启loading动画
        if (loadingHint != null && !AppUtils.isContextDestroyed(mContext)) {
            resultCallBack.callbackDialog = requestDialog;
            resultCallBack.callbackDialog.showDialog(loadingHint);
        }

        // 请求接口
        if (!AppUtils.isContextDestroyed(mContext)) {
            resultCallBack.setParent(this);
            AsyncRequest.post()
                    .tag(simpleName)
                    .url(Utils.appendUrl(url))
                    .addJsonRequestDatas(new JSONObject(params).toString())
                    .build()
                    .execute(resultCallBack);
        }
    }

    /**
     * Toast提示语
     *
     * @param tips 提示语
     */
    protected void showToast(String tips) {
        // The toast is shown only for text that StringUtils.isEmpty does not reject.
        if (!StringUtils.isEmpty(tips)) {
            ToastHelper.getInstance().showToast(tips);
        }
    }

    /**
     * Toast提示语
     *
     * @param strID 提示语
     */
    protected void showToast(int strID) {
        showToast(getString(strID));
    }

    /**
     * 标题
     */
    private void initTitleBar() {
        if (isOpenTitleBar()) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleBarLayout.setVisibility(View.GONE);
        }
    }

    protected View setTitleStr(String title) {
        // May return null when the layout has no tv_title; the title is not applied when the
        // argument is null.
        TextView textView = findViewById(R.id.tv_title);
        if (title != null && textView != null) {
            textView.setText(title);
            pageTitle = title;
        }
        return textView;
    }

    @Override
    public void setTitleColor(int colorId) {
        if (!isOpenTitleBar()) {
            return;
        }
        TextView textView = findViewById(R.id.tv_title);
        textView.setTextColor(ResourceUtils.getColor(this, colorId));
    }

    public void setBackColor(int colorId) {
        if (!isOpenTitleBar()) {
            return;
        }
        ImageView imageView = findViewById(R.id.iv_left);
        imageView.setColorFilter(ResourceUtils.getColor(this, colorId));
    }

    /**
     * Like setTitleStr, but it does nothing when the title bar is off and returns nothing.
     */
    protected void backWithTitle(String pageTitle) {
        if (!isOpenTitleBar()) {
            return;
        }
        TextView textView = findViewById(R.id.tv_title);
        if (pageTitle != null && textView != null) {
            textView.setText(pageTitle);
            this.pageTitle = pageTitle;
        }
    }

    protected ImageView getLeftIV() {
        // Each call forces the back arrow visible as a side effect.
        ImageView imageView = findViewById(R.id.iv_left);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        return imageView;
    }

    protected void setTitleBarColor(int color) {
        if (!isOpenTitleBar()) {
            return;
        }
        if (mTitleBarLayout != null) {
            mTitleBarLayout.setBackgroundColor(ResourceUtils.getColor(this, color));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白处隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(BaseActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }
}
