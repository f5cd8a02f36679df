/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped message. Refresh and load-more both go through requestMessageList. Its one
 * shared callback either replaces or appends rows, depending on the isRefreshing flag set just
 * before each request. Tapping an unread message first marks it read locally, then asks the server
 * to mark it, and opens the detail only when that call succeeds.
 */
package com.telrenor.adm.module.mine.msg;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.interfaces.OnLoadMoreListener;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.Utils;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private RecyclerView rv_msg;
    private MessageAdapter messageAdapter;
    /**
     * Filled in place by the list callback and handed to the adapter both at construction and on
     * each refreshData call.
     */
    private List<MsgModel> msgList = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_msg = $(R.id.rv_msg);

        backWithTitle("消息管理");
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_msg.setLayoutManager(linearLayoutManager);
        messageAdapter = new MessageAdapter(mContext, msgList);
        rv_msg.setAdapter(messageAdapter);

        refreshLayout.setOnRefreshListener(this);
        messageAdapter.setOnLoadMoreListener(this);
        messageAdapter.setMsgClickInter(new MessageAdapter.MsgClickInter() {
            @Override
            public void onMsgClick(int pos) {
                MsgModel model = msgList.get(pos);
                // A message with isRead 1 opens the detail at once; any other value takes the
                // mark-read path first.
                if (model != null && model.isRead == 1) {
                    Intent intent = new Intent(mContext, MessageDetailActivity.class);
                    intent.putExtra("title", model.title);
                    intent.putExtra("content", model.content);
                    AnimUtils.toLeftAnim(mContext, intent);
                } else {
                    // Marks the row read locally before the server answers, so the adapter hides
                    // its unread marker right away; the detail screen then opens from the callback
                    // in requestMessageMarkRead.
                    model.isRead = 1;
                    messageAdapter.notifyItemChanged(pos);
                    requestMessageMarkRead(model);
                }
            }
        });
        // Loads the first page as soon as the list, adapter and listeners are wired up.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) refreshLayout.showRefresh(true);
        // Restarts paging: the next request sends page 1 and leaves current_page at 2 for the
        // following load-more.
        current_page = 1;
        // The flag is stored on the shared callback, so when this response arrives msgList is
        // cleared before rows are added instead of appended to.
        requestCallBack.isRefreshing = true;
        requestMessageList();
    }

    @Override
    public void onLoadMore() {
        // Keeps current_page as the previous request left it, so the next page is fetched and its
        // rows are appended.
        requestCallBack.isRefreshing = false;
        requestMessageList();
    }


    /**
     * One callback instance is reused by every list request. As a field initializer it already
     * exists when initData calls onRefresh.
     */
    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject json, String msg, boolean success) {
            if (success) {
                if (isRefreshing) msgList.clear();
                // Each row in rows is parsed into msgList; the 20 matches pageSize, and the
                // returned hasMore is passed to refreshData with the list.
                hasMore = Utils.JSonArray(json.optJSONArray("rows"), 20,
                        new JsonInterface() {
                            @Override
                            public void parse(JSONObject jsonObject, int i) {
                                msgList.add(MsgModel.parse(jsonObject));
                            }
                        });
                messageAdapter.refreshData(msgList, hasMore);
            } else showToast(msg);
        }
    };

    private void requestMessageList() {
        // params is also used by requestMessageMarkRead, so it is cleared before each request.
        params.clear();
        // Post-increment sends the current page and then advances it, e.g. pageNum 1 is sent and
        // current_page becomes 2.
        params.put("pageNum", current_page++);
        params.put("pageSize", 20);
        requestJsonData("api/client/msg/list", null, requestCallBack);
    }

    /**
     * 已读通知
     */
    private void requestMessageMarkRead(MsgModel model) {
        params.clear();
        params.put("id", model.id);
        // The detail opens only after the server accepts the mark. On failure a toast shows the
        // message while the row keeps its local read state.
        requestJsonData("api/client/msg/markRead", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    Intent intent = new Intent(mContext, MessageDetailActivity.class);
                    intent.putExtra("title", model.title);
                    intent.putExtra("content", model.content);
                    AnimUtils.toLeftAnim(mContext, intent);
                } else showToast(msg);
            }
        });
    }
}
