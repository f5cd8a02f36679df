/*
 * Shows one message's title and content, both read from the "title" and "content" extras that
 * MessageActivity puts on the launching intent.
 */
package com.telrenor.adm.module.mine.msg;

import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {
    private TextView tv_msg_title, tv_content;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {
        tv_msg_title = $(R.id.tv_msg_title);
        tv_content = $(R.id.tv_content);

        backWithTitle("消息详情");
    }

    @Override
    protected void initData() {
        // A missing extra yields null, which TextView displays as empty text.
        String title = intent.getStringExtra("title");
        tv_msg_title.setText(title);

        String content = intent.getStringExtra("content");
        tv_content.setText(content);
    }
}
