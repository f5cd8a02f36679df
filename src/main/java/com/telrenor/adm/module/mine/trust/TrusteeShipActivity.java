/*
 * Shows the user's linked children in a paged, pull-to-refresh list and lets the user open a
 * child's details or toggle that child's trusteeship. onRefresh and onLoadMore both set the shared
 * callback's isRefreshing flag and then call requestStudentList. The response then either replaces
 * or extends childrenList before the adapter is refreshed. After initData the list always ends
 * with one placeholder entry flagged isAddChildren, which the adapter draws as the add row, and
 * the callback removes and re-appends it around each page. Toggling trusteeship, or an OK result
 * from the detail screen, triggers a full refresh from page 1.
 */
package com.telrenor.adm.module.mine.trust;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.CallBackInterface;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.interfaces.OnLoadMoreListener;
import com.telrenor.adm.module.home.bind.ChildrenDetailActivity;
import com.telrenor.adm.module.home.bind.model.BindChildren;
import com.telrenor.adm.module.vip.VipListActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.DialogHelper;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Introduction: 远程托管
 */
public class TrusteeShipActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rv_child;

    /**
     * Backing list handed to the adapter in initData. After initData its last element is always
     * the add-row placeholder, which the load-more branch relies on when it removes the last item.
     */
    private List<BindChildren> childrenList = new ArrayList<>();

    /**
     * One callback instance serves every list request, so its isRefreshing flag must be set before
     * each call to requestStudentList to choose between replacing and appending.
     */
    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject json, String msg, boolean success) {
            if (success) {
                if (isRefreshing) {
                    childrenList.clear();
                } else {
                    // Removes the trailing placeholder so the new page's rows land after the
                    // existing ones and the placeholder can be re-added at the end.
                    childrenList.remove(childrenList.size() - 1);
                }

                // Each entry of the rows array is parsed and appended in order. The helper is
                // given the page size, and its boolean result becomes hasMore, which tells the
                // adapter whether to keep offering load-more.
                hasMore = Utils.JSonArray(json.optJSONArray("rows"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jsonObject, int position) {
                        BindChildren children = BindChildren.parse(jsonObject);
                        childrenList.add(children);
                    }
                });

                // Re-appends the placeholder so the add row stays last after every successful
                // page.
                BindChildren children = new BindChildren();
                children.isAddChildren = true;
                childrenList.add(children);

                multiAdapter.refreshData(childrenList, hasMore);
            } else {
                // On failure the list is left untouched, placeholder included.
                showToast(msg);
            }
        }
    };

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_child = $(R.id.rv_child);

        backWithTitle("远程托管");
    }

    @Override
    protected void initData() {
        // Seeds the list with only the placeholder so the add row shows before the first response
        // arrives.
        BindChildren children = new BindChildren();
        children.isAddChildren = true;
        childrenList.add(children);

        multiAdapter = new TrusteeShipAdapter(mContext, childrenList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_child.setLayoutManager(linearLayoutManager);
        rv_child.setAdapter(multiAdapter);

        refreshLayout.setOnRefreshListener(this);
        multiAdapter.setOnLoadMoreListener(this);

        ((TrusteeShipAdapter) multiAdapter).setBindChildInter(new TrusteeShipAdapter.BindChildInter() {
            @Override
            public void onItemBindChild(BindChildren bindChildren) {
                // Opening or adding a child requires the stored vipstatus to equal "1". Otherwise
                // a dialog appears, and a positive answer opens the VIP list.
                if ("1".equals(PreferManager.getString("vipstatus"))) {
                    Intent intent = new Intent(mContext, ChildrenDetailActivity.class);
                    // A null item comes from the add row and opens the detail screen in add mode,
                    // while a real item passes its id.
                    if (bindChildren != null) {
                        intent.putExtra("isAdd", false);
                        intent.putExtra("childId", bindChildren.id);
                    } else {
                        intent.putExtra("isAdd", true);
                    }
                    // Request code 113 is matched in onActivityResult to refresh the list when the
                    // detail screen returns OK.
                    AnimUtils.toLeftAnimForResult(mContext, intent, 113);
                } else {
                    DialogHelper.showDefault(mContext, "添加孩子需开通会员服务", new CallBackInterface() {
                        @Override
                        public void callback(boolean object) {
                            if (object) {
                                AnimUtils.toLeftAnim(mContext, VipListActivity.class);
                            }
                        }
                    });
                }
            }

            @Override
            public void onTrustChild(BindChildren bindChildren) {
                // Flips the current state: isTrusteeship 1 sends type 2, and any other value sends
                // type 1.
                requestTrusteeShip(bindChildren.id, bindChildren.isTrusteeship == 1 ? 2 : 1);
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.showRefresh(true);
        }
        // Restarts at page 1; requestStudentList sends the current page and then advances it.
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestStudentList();
    }

    @Override
    public void onLoadMore() {
        requestCallBack.isRefreshing = false;
        requestStudentList();
    }

    /**
     * @Description: 获取关联学生列表
     */
    private void requestStudentList() {
        params.clear();
        // Post-increment sends the current page and readies the next one. For example, after a
        // refresh the first call sends 1 and the next load-more sends 2.
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);

        requestJsonData("api/client/student/list", null, requestCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (113 == requestCode && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * @param bindId id
     * @param type   状态
     */
    private void requestTrusteeShip(String bindId, int type) {//1托管 2取消托管
        params.clear();
        params.put("id", bindId);
        params.put("type", type);

        // The loading text shown differs between type 2 and type 1.
        requestJsonData("api/client/student/trusteeship", (type == 2 ? "取消托管中..." : "托管中..."), new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // Reloads from page 1 so the changed status appears in the list.
                    onRefresh();
                } else {
                    // Response code 500 opens a dialog offering the VIP list, and any other
                    // failure just shows the server message.
                    if (json.optInt("code") == 500) {
                        DialogHelper.showDefault(mContext, "托管孩子需开通远程管家服务", new CallBackInterface() {
                            @Override
                            public void callback(boolean object) {
                                if (object) {
                                    AnimUtils.toLeftAnim(mContext, VipListActivity.class);
                                }
                            }
                        });
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_children;
    }
}
