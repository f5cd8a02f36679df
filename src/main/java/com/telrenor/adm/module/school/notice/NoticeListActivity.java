/*
 * Shows a paged list of campus announcements for one device, fetched from the announcements list
 * endpoint. initData wires the RecyclerView, adapter and listeners, then calls onRefresh to load
 * the first page. onRefresh and onLoadMore both go through requestNoticeList and differ only in
 * the page reset and the isRefreshing flag on the shared callback. The callback then clears or
 * appends to noticeList, which is the same list the adapter was given, and hands it back with the
 * flag returned by Utils.JSonArray.
 */
package com.telrenor.adm.module.school.notice;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.OnLoadMoreListener;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private RecyclerView rv_notice;
    private NoticeListAdapter noticeListAdapter;
    private List<NoticeModel> noticeList = new ArrayList<NoticeModel>();

    private String deviceId;

    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject response, String msg, boolean success) {
            // With isRefreshing set by onRefresh, the old rows are dropped before page 1 is added.
            // On load-more they are kept, so the new page is appended after them.
            if (success) {
                if (isRefreshing) noticeList.clear();
                hasMore = Utils.JSonArray(response.optJSONArray("rows"), records_of_page, (json, i) -> noticeList.add(NoticeModel.parse(json)));
                noticeListAdapter.refreshData(noticeList, hasMore);
            } else showToast(msg);
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_notice = $(R.id.rv_notice);
        backWithTitle("校园公告");
    }

    @Override
    protected void initData() {
        // Read before any request is built, since requestNoticeList sends it as the id parameter.
        deviceId = intent.getStringExtra("deviceId");

        LinearLayoutManager mNewLayoutManager = new LinearLayoutManager(mContext);
        rv_notice.setLayoutManager(mNewLayoutManager);

        noticeListAdapter = new NoticeListAdapter(mContext, noticeList);
        rv_notice.setAdapter(noticeListAdapter);

        refreshLayout.setOnRefreshListener(this);
        noticeListAdapter.setOnLoadMoreListener(this);
        noticeListAdapter.setOnItemClick(new NoticeListAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(NoticeModel model) {
            }
        });

        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.showRefresh(true);
        }

        // Reset to 1 so the refresh asks for the first page and the callback replaces the list.
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestNoticeList();
    }

    @Override
    public void onLoadMore() {
        requestCallBack.isRefreshing = false;
        requestNoticeList();
    }

    public void requestNoticeList() {
        params.clear();
        params.put("id", deviceId);
        // Post-increment sends the current page and then moves the counter on; after a refresh,
        // page 1 goes out and current_page becomes 2 for the next load-more.
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);
        params.put("type", 1);
        requestJsonData("api/client/CampusAnnouncement/list", null, requestCallBack);
    }
}
