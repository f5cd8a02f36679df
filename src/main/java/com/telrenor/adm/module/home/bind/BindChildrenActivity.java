/*
 * Lists the user's bound students page by page with swipe-to-refresh and load-more, always keeping
 * a placeholder "add" entry at the end. Tapping an entry opens ChildrenDetailActivity to add or
 * edit, with role 3 users gated on VIP status; returning with RESULT_OK, or a successful delete,
 * reloads from page 1. All list requests share one callback whose isRefreshing flag, set by
 * onRefresh or onLoadMore before each request, decides whether the list is replaced or extended.
 */
package com.telrenor.adm.module.home.bind;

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
import com.telrenor.adm.module.home.bind.adapter.BindChildrenAdapter;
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

public class BindChildrenActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rv_child;
    private List<BindChildren> childrenList = new ArrayList<>();

    /**
     * Shared by refresh and load-more; on success it rebuilds childrenList, on failure it only
     * shows the message and leaves the list as it was.
     */
    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject obj, String msg, boolean success) {
            if (success) {
                // A refresh drops every row, placeholder included; a load-more drops only the
                // placeholder so new rows follow the old ones. Example: rows A, B, add plus a page
                // holding C gives A, B, C, add.
                if (isRefreshing) {
                    childrenList.clear();
                } else {
                    childrenList.remove(childrenList.size() - 1);//remove the trailing "add" item
                }
                // Each JSON row becomes a BindChildren appended in order; the returned flag,
                // computed with records_of_page, tells the adapter whether more pages exist.
                hasMore = Utils.JSonArray(obj.optJSONArray("rows"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject child, int position) {
                        BindChildren bindChildren = BindChildren.parse(child);
                        childrenList.add(bindChildren);
                    }
                });
                // Re-append the placeholder so it stays last after every successful load.
                BindChildren addBindChildren = new BindChildren();
                addBindChildren.isAddChildren = true;
                childrenList.add(addBindChildren);
                multiAdapter.refreshData(childrenList, hasMore);
            } else {
                showToast(msg);
            }
        }
    };

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_child = $(R.id.rv_child);
        // Role "3" gets the string resource title and roles "1" and "2" a fixed title; any other
        // role sets no title here.
        String role = PreferManager.getString("userrole");
        if ("3".equals(role)) {
            backWithTitle(getString(R.string.bind_child_title));
        } else if("1".equals(role) || "2".equals(role)){
            backWithTitle("选择学生进行绑定");
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_children;
    }

    @Override
    protected void initData() {
        // The list starts with only the placeholder, so the add entry is visible before the first
        // response arrives.
        BindChildren addBindChildren = new BindChildren();
        addBindChildren.isAddChildren = true;
        childrenList.add(addBindChildren);
        multiAdapter = new BindChildrenAdapter(mContext, childrenList);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_child.setLayoutManager(manager);
        rv_child.setAdapter(multiAdapter);
        refreshLayout.setOnRefreshListener(this);
        multiAdapter.setOnLoadMoreListener(this);
        ((BindChildrenAdapter) multiAdapter).setBindChildInter(new BindChildrenAdapter.BindChildInter() {
            @Override
            public void onItemBindChild(BindChildren bindChildren) {
                // Both values are read on each tap, so a change to the stored values takes effect
                // without reloading the screen.
                String vipStatus = PreferManager.getString("vipstatus");
                String role = PreferManager.getString("userrole");
                if ("3".equals(role)) {//角色3需要判断会员
                    if ("1".equals(vipStatus)) {//是会员才能添加
                        Intent intent = new Intent(mContext, ChildrenDetailActivity.class);
                        // A null entry means add mode; otherwise the tapped child's id is sent for
                        // editing.
                        if (bindChildren != null) {
                            intent.putExtra("isAdd", false);
                            intent.putExtra("childId", bindChildren.id);
                        } else {
                            intent.putExtra("isAdd", true);
                        }
                        // Request code 113 ties this launch to the refresh in onActivityResult.
                        AnimUtils.toLeftAnimForResult(mContext, intent, 113);
                    } else {
                        DialogHelper.showDefault(mContext, "添加孩子需开通会员服务", new CallBackInterface() {
                            @Override
                            public void callback(boolean result) {
                                if (result) {
                                    AnimUtils.toLeftAnim(mContext, VipListActivity.class);
                                }
                            }
                        });
                    }
                } else {//其他角色直接添加
                    Intent intent = new Intent(mContext, ChildrenDetailActivity.class);
                    if (bindChildren != null) {
                        intent.putExtra("isAdd", false);
                        intent.putExtra("childId", bindChildren.id);
                    } else {
                        intent.putExtra("isAdd", true);
                    }
                    AnimUtils.toLeftAnimForResult(mContext, intent, 113);
                }
            }

            @Override
            public void onDeleteChild(final BindChildren bindChild) {
                DialogHelper.showDefault(mContext, "确认删除此孩子吗？", new CallBackInterface() {
                    @Override
                    public void callback(boolean result) {
                        if(result)requestDeleteStudent(bindChild.id);
                    }
                });
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) refreshLayout.showRefresh(true);
        // Page 1 is sent first because requestStudentList posts current_page and then increments
        // it, leaving 2 for the next load-more.
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestStudentList();
    }

    @Override
    public void onLoadMore() {
        // current_page is not reset, so this asks for the page after the last one sent.
        requestCallBack.isRefreshing = false;
        requestStudentList();
    }


    /**
     * 获取学生列表
     */
    private void requestStudentList() {
        // params also carries the delete request's keys, so it is cleared before each list
        // request.
        params.clear();
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);
        super.requestJsonData("api/client/student/list", null, requestCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (113 == requestCode && resultCode == Activity.RESULT_OK) {
            //返回结果,刷新列表
            onRefresh();
        }
    }


    /**
     * 删除学生信息
     *
     * @param studentId studentId
     */
    private void requestDeleteStudent(String studentId) {
        // Clears params so no paging keys are sent with the delete.
        params.clear();
        params.put("id", studentId);
        super.requestJsonData("api/client/student/delStudent", "删除中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject obj, String msg, boolean success) {
                if (success) {
                    // On success the list reloads from page 1 so the deleted row disappears;
                    // otherwise the list is left as it is.
                    onRefresh();
                }
            }
        });
    }


}
