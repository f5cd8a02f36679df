/*
 * Shows an about screen, titled through backWithTitle, with three links that each open an in-app
 * web view via AnimUtils.showWebView, given a page title and address. onClick dispatches on the
 * view id and then passes every click on to BaseActivity.
 */
package com.telrenor.adm.module.mine;

import android.view.View;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.base.BaseActivity;
import com.telrenor.adm.utils.AnimUtils;

public class AboutActivity extends BaseActivity {
    private TextView tv_introduce;
    private TextView tv_user_agreement;
    private TextView tv_privacy_agreement;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        tv_introduce = $(R.id.tv_introduce);
        tv_user_agreement = $(R.id.tv_user_agreement);
        tv_privacy_agreement = $(R.id.tv_privacy_agreement);
        registerOnClickListener(this, tv_introduce, tv_user_agreement, tv_privacy_agreement);
        backWithTitle("关于晨光教育");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_introduce:
                AnimUtils.showWebView(mContext, "公司介绍", "http://edu-demo.example/m/company-introduction.html");
                break;
            case R.id.tv_privacy_agreement:
                AnimUtils.showWebView(mContext, "隐私协议", "http://edu-demo.example/m/privacy-agreement.html");
                break;
            case R.id.tv_user_agreement:
                AnimUtils.showWebView(mContext, "用户协议", "http://edu-demo.example/m/service-agreement.html");
                break;
        }
        // Runs after the switch for every click, including ids not matched above, so BaseActivity
        // also sees each tap.
        super.onClick(v);
    }
}
