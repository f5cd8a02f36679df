/*
 * Shows the title, time, description and content of one wrong-question book entry. The entry comes
 * from the Serializable extra the list screen stores under "QuestionBook".
 */
package com.telrenor.adm.module.study.question;

import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;

public class QuestionBookDetailActivity extends BaseActivity {
    private TextView tv_book_title, tv_book_time, tv_book_desc,tv_content;

    @Override
    protected void initView() {
        tv_book_title = $(R.id.tv_book_title);
        tv_book_time = $(R.id.tv_book_time);
        tv_book_desc = $(R.id.tv_book_desc);
        tv_content = $(R.id.tv_content);
        backWithTitle("错题本");
    }

    @Override
    protected void initData() {
        // The cast depends on the list screen storing a QuestionBook under this key.
        QuestionBook questionBook = (QuestionBook) intent.getSerializableExtra("QuestionBook");
        // If the extra is absent, nothing is set and the views keep their layout text.
        if (questionBook != null) {
            tv_book_title.setText(questionBook.title);
            tv_book_time.setText(questionBook.createTime);
            tv_book_desc.setText(questionBook.describe);
            tv_content.setText(questionBook.content);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_question_book_detail;
    }
}
