/*
 * Collects free-text feedback and submits it through the inherited requestJsonData. A tap on the
 * commit button runs requestCommitFeedback, which rejects blank input and sends the trimmed text
 * as the only parameter. On success it leaves the screen with AnimUtils.toRightAnim, and on
 * failure it stays and shows the server message.
 */
package com.telrenor.adm.module.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.net.callback.TRequestRawCallBack;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.StringUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private EditText et_content;
    private TextView tv_commit;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        et_content = $(R.id.et_content);
        tv_commit = $(R.id.tv_commit);
        registerOnClickListener(this, tv_commit);
        backWithTitle("意见反馈");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                requestCommitFeedback();
                break;
        }
        // Passed on after the switch, so BaseActivity also handles every click here.
        super.onClick(v);
    }

    private void requestCommitFeedback() {
        String content = et_content.getText().toString().trim();
        // Whitespace-only input is empty after trim, so "   " shows the prompt and no request is
        // sent.
        if (StringUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        // Cleared so that content is the only key sent, whatever params held before.
        params.clear();
        params.put("content", content);
        requestJsonData("api/client/feedback/submit", "提交中...", new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject json, String msg, boolean success) {
                if (success) {
                    AnimUtils.toRightAnim(mContext);
                } else {
                    // The screen stays open with the typed text intact, so the user can tap commit
                    // again.
                    showToast(msg);
                }
            }
        });
    }
}
