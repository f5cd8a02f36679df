/*
 * Lists homework entries for one device page by page, with pull-to-refresh and load-more. initData
 * reads the device and mode from the launching Intent, wires the adapter and starts the first
 * refresh. onRefresh and onLoadMore both call requestHomeWorkList, and the shared requestCallBack
 * replaces or appends to workList, depending on its isRefreshing flag, before handing the list to
 * the adapter. Tapping an entry opens HomeWorkDetailActivity. The send button opens
 * SendWorkActivity for a result, and that result triggers a fresh reload.
 */
package com.telrenor.adm.module.study.work;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.interfaces.OnLoadMoreListener;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 家庭作业
 */
public class HomeWorkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private TextView tv_send_work;

    private RecyclerView rv_work;

    private List<WorkModel> workList = new ArrayList<>();

    private HomeWorkAdapter homeWorkAdapter;

    /**
     * Picks between the two listing modes: it sets the request type and the page title, and is
     * passed on to the detail and send screens.
     */
    private boolean isHomeWork;

    private String deviceId;
    private String deviceCode;

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_work = $(R.id.rv_work);
        tv_send_work = $(R.id.tv_send_work);
        String userrole = PreferManager.getString("userrole");
        // The send button shows only when the stored userrole is exactly "1" or "2"; any other
        // value, including a missing one, hides it.
        if("1".equals(userrole)||"2".equals(userrole)){
            tv_send_work.setVisibility(View.VISIBLE);
        }else {
            tv_send_work.setVisibility(View.GONE);
        }
        registerOnClickListener(this, tv_send_work);

    }

    @Override
    protected void initData() {
        // Without the "isHome" extra the screen defaults to homework mode.
        isHomeWork = intent.getBooleanExtra("isHome", true);
        deviceId = intent.getStringExtra("deviceId");
        deviceCode = intent.getStringExtra("deviceCode");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_work.setLayoutManager(linearLayoutManager);
        homeWorkAdapter = new HomeWorkAdapter(mContext, workList);
        rv_work.setAdapter(homeWorkAdapter);
        refreshLayout.setOnRefreshListener(this);
        homeWorkAdapter.setOnLoadMoreListener(this);
        homeWorkAdapter.setOnItemClick(new HomeWorkAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(WorkModel workModel) {
                Intent intent = new Intent(mContext, HomeWorkDetailActivity.class);
                intent.putExtra("WorkModel", workModel);
                intent.putExtra("isHome", isHomeWork);
                AnimUtils.toLeftAnim(mContext, intent);
            }
        });

        // Runs only after the adapter and listeners exist, because the callback writes into
        // workList and calls homeWorkAdapter.refreshData.
        onRefresh();
        if (isHomeWork) {
            backWithTitle("家庭作业");
        } else {
            backWithTitle("假期作业");
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_home_work;
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.showRefresh(true);
        }
        // Resetting to page 1 and setting isRefreshing before the request makes the callback clear
        // the old rows instead of appending.
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestHomeWorkList();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses current_page as the previous request left it, already advanced past the
        // last page fetched.
        requestCallBack.isRefreshing = false;
        requestHomeWorkList();
    }

    private void requestHomeWorkList() {
        params.clear();
        params.put("id", deviceId);
        // current_page++ sends the current value, then advances it. After onRefresh the request
        // asks for page 1 and current_page becomes 2, so the next load-more asks for page 2.
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);
        // type is "1" in homework mode and "2" otherwise.
        params.put("type", isHomeWork ? "1" : "2");
        requestJsonData("api/client/homeworkTestPaper/list", null, requestCallBack);
    }

    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {

        @Override
        public void callback(JSONObject json, String msg, boolean success) {
            // On failure the existing rows and hasMore stay as they were, and only the message is
            // shown.
            if (success) {
                if (isRefreshing) {
                    workList.clear();
                }
                // Each object in "rows" is parsed into a WorkModel and appended in order; the
                // helper's return value becomes hasMore and goes to the adapter with the list.
                hasMore = Utils.JSonArray(json.optJSONArray("rows"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject workJson, int i) {
                        WorkModel model = WorkModel.parse(workJson);
                        workList.add(model);
                    }
                });
                homeWorkAdapter.refreshData(workList, hasMore);
            } else {
                showToast(msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_work:
                Intent intent = new Intent(mContext, SendWorkActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceCode", deviceCode);
                intent.putExtra("isHome", isHomeWork);
                // Request code 118 is the value onActivityResult checks for.
                AnimUtils.toLeftAnimForResult(mContext, intent, 118);
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (118 == requestCode) {
            // Reloads only when the send screen returns RESULT_OK; a cancelled send leaves the
            // list as it is.
            if (RESULT_OK == resultCode) {
                onRefresh();
            }
        }
    }

}
