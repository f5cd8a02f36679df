/*
 * Shows a paged, pull-to-refresh list of wrong-question book entries for the device id passed in
 * the starting Intent. Swipe refresh and the adapter's load-more call both feed one request method
 * and one shared callback. Before each request, a flag is set on the callback to choose whether
 * the response replaces the list or is added to its end. The adapter holds the same list object,
 * and a tapped entry opens the detail screen.
 */
package com.telrenor.adm.module.study.question;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionBookActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private String deviceId;
    private List<QuestionBook> bookList = new ArrayList<>();
    private RecyclerView rv_book;
    private QuestionBookAdapter questionBookAdapter;
    /**
     * One callback instance answers every page request, so its isRefreshing flag always reflects
     * the most recently started request.
     */
    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject json, String errorMsg, boolean isSuccess) {
            if (isSuccess) {
                // Old rows are dropped only after a successful refresh response, so when a refresh
                // fails the existing entries stay visible.
                if (isRefreshing) {
                    bookList.clear();
                }
                // Entries under rows are parsed onto the end of the list. The boolean result is
                // kept in hasMore and passed to the adapter with the list.
                hasMore = Utils.JSonArray(json.optJSONArray("rows"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject j, int index) {
                        bookList.add(QuestionBook.parse(j));
                    }
                });
                questionBookAdapter.refreshData(bookList, hasMore);
            } else {
                showToast(errorMsg);
            }
        }
    };

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_book = $(R.id.rv_book);

        backWithTitle("错题本");
    }

    @Override
    protected void initData() {
        deviceId = intent.getStringExtra("deviceId");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_book.setLayoutManager(linearLayoutManager);
        questionBookAdapter = new QuestionBookAdapter(mContext, bookList);
        rv_book.setAdapter(questionBookAdapter);
        refreshLayout.setOnRefreshListener(this);
        questionBookAdapter.setOnLoadMoreListener(this);
        questionBookAdapter.setOnItemClick(new QuestionBookAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(QuestionBook book) {
                Intent intent = new Intent(mContext, QuestionBookDetailActivity.class);
                // The detail screen reads the entry back under this same key.
                intent.putExtra("QuestionBook", book);
                AnimUtils.toLeftAnim(mContext, intent);
            }
        });

        // This is called last because the callback needs the adapter and listeners set up above.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.showRefresh(true);
        }
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestQuestionBookList();
    }

    @Override
    public void onLoadMore() {
        requestCallBack.isRefreshing = false;
        requestQuestionBookList();
    }

    private void requestQuestionBookList() {
        params.clear();
        params.put("id", deviceId);
        // The page number is sent before it is increased. onRefresh sets 1, this request sends 1
        // and leaves current_page at 2, and the following load-more then requests page 2.
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);
        requestJsonData("api/client/wrongQuestionBook/list", null, requestCallBack);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_question_book;
    }
}
