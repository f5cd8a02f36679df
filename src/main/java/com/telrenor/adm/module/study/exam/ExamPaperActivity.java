/*
 * Shows a paged, pull-to-refresh list of exam papers for the device id passed in the starting
 * Intent. Refresh and load-more both go through one request method and one shared callback. A flag
 * set on that callback before each request decides whether the response replaces the list or is
 * added to its end. The list object is shared with the adapter, and tapping a row opens the detail
 * screen for that paper.
 */
package com.telrenor.adm.module.study.exam;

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

public class ExamPaperActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private String deviceId;
    private List<ExamPaper> examPaperList = new ArrayList<>();
    private RecyclerView rv_exam;
    private ExamPaperAdapter examPaperAdapter;
    /**
     * This single callback serves every page request, so isRefreshing describes whichever request
     * was started last.
     */
    private TRequestRawCallBack requestCallBack = new TRequestRawCallBack() {
        @Override
        public void callback(JSONObject json, String errorMsg, boolean isSuccess) {
            if (isSuccess) {
                // A refresh clears the old rows only when its response succeeds, so a failed
                // refresh leaves the previous list on screen.
                if (isRefreshing) {
                    examPaperList.clear();
                }
                // Each entry of rows is parsed onto the end of the list. The returned flag is
                // stored in hasMore and handed to the adapter together with the list.
                hasMore = Utils.JSonArray(json.optJSONArray("rows"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject j, int index) {
                        examPaperList.add(ExamPaper.parse(j));
                    }
                });
                examPaperAdapter.refreshData(examPaperList, hasMore);
            } else {
                showToast(errorMsg);
            }
        }
    };

    @Override
    protected void initView() {
        refreshLayout = $(R.id.refresh_view);
        rv_exam = $(R.id.rv_exam);

        backWithTitle("电子试卷");
    }

    @Override
    protected void initData() {
        deviceId = intent.getStringExtra("deviceId");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_exam.setLayoutManager(linearLayoutManager);
        examPaperAdapter = new ExamPaperAdapter(mContext, examPaperList);
        rv_exam.setAdapter(examPaperAdapter);
        refreshLayout.setOnRefreshListener(this);
        examPaperAdapter.setOnLoadMoreListener(this);
        examPaperAdapter.setOnItemClick(new ExamPaperAdapter.OnItemClick() {
            @Override
            public void OnItemClickListener(ExamPaper examPaper) {
                Intent intent = new Intent(mContext, ExamPaperDetailActivity.class);
                // This key must match the one ExamPaperDetailActivity reads.
                intent.putExtra("ExamModel", examPaper);
                AnimUtils.toLeftAnim(mContext, intent);
            }
        });
        // This runs last because the callback uses the adapter created above.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (refreshLayout != null) {
            refreshLayout.showRefresh(true);
        }
        current_page = 1;
        requestCallBack.isRefreshing = true;
        requestExamPaperList();
    }

    @Override
    public void onLoadMore() {
        requestCallBack.isRefreshing = false;
        requestExamPaperList();
    }

    private void requestExamPaperList() {
        params.clear();
        params.put("id", deviceId);
        // The post-increment sends the current page and then advances it. After onRefresh sets 1,
        // this request sends pageNum 1 and leaves current_page at 2, so the next load-more asks
        // for page 2.
        params.put("pageNum", current_page++);
        params.put("pageSize", records_of_page);
        requestJsonData("api/client/exam/examPaperList", null, requestCallBack);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_exam_paper;
    }
}
