/*
 * Shows the common questions as a single unpaged list, loaded once when the screen opens. The
 * request asks articles/list for the question category. Its callback replaces the whole list with
 * the parsed rows and refreshes the adapter with no more to load.
 */
package com.telrenor.adm.module.mine.question;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonQuestionActivity extends BaseActivity {
    private RecyclerView rv_question;
    private CommonQuestionAdapter questionAdapter;
    private List<QuestionModel> questionList = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_common_question;
    }

    @Override
    protected void initView() {
        rv_question = $(R.id.rv_question);
        // The adapter is built here around the empty list, before initData starts the request that
        // fills it.
        questionAdapter = new CommonQuestionAdapter(mContext, questionList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv_question.setLayoutManager(linearLayoutManager);
        rv_question.setAdapter(questionAdapter);

        backWithTitle("常见问题");
    }

    @Override
    protected void initData() {
        requestCommonQuestion();
    }

    private void requestCommonQuestion() {
        // Clears params left from any earlier request so only categoryCode is sent.
        params.clear();
        params.put("categoryCode", "question");
        requestJsonData("api/client/articles/list", "", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    // Clearing before adding means a repeated call replaces the rows instead of
                    // duplicating them.
                    questionList.clear();
                    // Unlike the message list, no page size is passed here, and every row in rows
                    // is parsed.
                    Utils.JSonArray(json.optJSONArray("rows"), new JsonInterface() {
                        @Override
                        public void parse(JSONObject jsonObject, int i) {
                            questionList.add(QuestionModel.parse(jsonObject));
                        }
                    });
                    // false tells the adapter there is nothing more to load.
                    questionAdapter.refreshData(questionList, false);
                } else showToast(msg);
            }
        });
    }
}
