/*
 * Shows one homework entry passed in the launching Intent as a serialized WorkModel. The title,
 * time and description go into text views, and the HTML content is rendered in a WebView. The
 * title bar text depends on the "isHome" extra, read with the same default as the list screen.
 */
package com.telrenor.adm.module.study.work;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;

/**
 * 家庭作业
 */
public class HomeWorkDetailActivity extends BaseActivity {

    private TextView tv_work_title;
    private TextView tv_work_time;
    private TextView tv_work_desc;
    private WebView wb_content;

    private boolean isHomeWork;

    @Override
    protected void initView() {
        tv_work_title = $(R.id.tv_work_title);
        tv_work_time = $(R.id.tv_work_time);
        tv_work_desc = $(R.id.tv_work_desc);
        wb_content = $(R.id.wb_content);

        // A WebViewClient keeps navigations inside this WebView instead of handing them to an
        // external browser, and JavaScript is enabled for the loaded content.
        wb_content.setWebViewClient(new WebViewClient());
        wb_content.setWebChromeClient(new WebChromeClient());
        wb_content.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        isHomeWork = intent.getBooleanExtra("isHome", true);
        WorkModel workModel = (WorkModel) intent.getSerializableExtra("WorkModel");

        // With no WorkModel extra the views stay empty, but the title bar is still set.
        if (null != workModel) {
            tv_work_title.setText(workModel.title);
            tv_work_time.setText(workModel.createTime);
            tv_work_desc.setText(workModel.describe);
            // The content string is loaded as HTML in UTF-8 with no base URL.
            wb_content.loadDataWithBaseURL(null, workModel.content, "text/html", "utf-8", null);
        }


        if (isHomeWork) {
            backWithTitle("家庭作业");
        } else {
            backWithTitle("假期作业");
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_home_word_detail;
    }

}
