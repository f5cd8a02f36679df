/*
 * Shows every field of one exam paper, including its full content. The paper comes from the
 * Serializable extra the list screen stores under "ExamModel".
 */
package com.telrenor.adm.module.study.exam;

import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;

public class ExamPaperDetailActivity extends BaseActivity {
    private TextView tv_exam_title, tv_exam_time, tv_exam_desc,tv_content;

    @Override
    protected void initView() {
        tv_exam_title = $(R.id.tv_exam_title);
        tv_exam_time = $(R.id.tv_exam_time);
        tv_exam_desc = $(R.id.tv_exam_desc);
        tv_content = $(R.id.tv_content);
        backWithTitle("电子试卷");
    }

    @Override
    protected void initData() {
        // The cast relies on the list screen putting an ExamPaper under this key.
        ExamPaper examPaper = (ExamPaper) intent.getSerializableExtra("ExamModel");
        // Without the extra, the views keep whatever text the layout gives them.
        if (examPaper != null) {
            tv_exam_title.setText(examPaper.title);
            tv_exam_time.setText(examPaper.createTime);
            tv_exam_desc.setText(examPaper.describe);
            tv_content.setText(examPaper.content);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_exam_paper_detail;
    }
}
