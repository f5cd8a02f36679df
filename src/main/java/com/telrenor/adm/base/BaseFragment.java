package com.telrenor.adm.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telrenor.adm.R;
import com.telrenor.adm.common.Global;
import com.telrenor.adm.dialog.LoadingDialog;
import com.telrenor.adm.enums.UpdateType;
import com.telrenor.adm.net.AsyncRequest;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AppUtils;
import com.telrenor.adm.utils.StringUtils;
import com.telrenor.adm.utils.ToastHelper;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The fragments' counterpart of BaseActivity: inflates the layout, then initView and initData.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Global global;
    protected LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    protected MySwipeRefreshLayout refreshLayout;
    protected boolean hasMore;
    protected int current_page = 1;
    protected int records_of_page = 10;
    private View rootView;
    private LoadingDialog requestDialog;
    private final String tag = getClass().getSimpleName();

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutID(), container, false);
        mContext = getActivity();
        global = Global.getInstance();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        AsyncRequest.getInstance().cancelTag(tag);
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.dismiss();
        }
        super.onDestroy();
    }

    protected <T> T $(int id) {
        return (T) rootView.findViewById(id);
    }

    protected void registerOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe
    public void onEvent(UpdateType updateType) {
        if (updateType == UpdateType.LOGIN_STATUS_CHANGE) {
            loginStatusChange(global.isLogin());
        }
    }

    public void loginStatusChange(boolean isLogin) {
    }

    protected void requestJsonData(String url, String loadingHint, TRequestRawCallBack resultCallBack) {
        if (resultCallBack.isRefreshing != null) {
            resultCallBack.ptrLayout = refreshLayout;
        }
        if (!AppUtils.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.net_work_disable));
            if (refreshLayout != null) {
                refreshLayout.showRefresh(false);
            }
            return;
        }
        if (loadingHint != null && !AppUtils.isContextDestroyed(getActivity())) {
            if (requestDialog == null) {
                requestDialog = new LoadingDialog(getActivity());
            }
            resultCallBack.callbackDialog = requestDialog;
            requestDialog.showDialog(loadingHint);
        }
        resultCallBack.setParent(this);
        AsyncRequest.post()
                .tag(tag)
                .url(Utils.appendUrl(url))
                .addJsonRequestDatas(new JSONObject(params).toString())
                .build()
                .execute(resultCallBack);
    }

    protected void showToast(String tips) {
        if (!StringUtils.isEmpty(tips)) {
            ToastHelper.getInstance().showToast(tips);
        }
    }
}
