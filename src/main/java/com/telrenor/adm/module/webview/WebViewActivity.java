/*
 * Shows one web page whose title and address come from the launching intent, with a back button
 * and a WebView. onCreate binds the views, reads the "title" and "url" extras, configures the
 * WebView settings, attaches the clients and loads the page last.
 */
package com.telrenor.adm.module.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrenor.adm.R;
import com.telrenor.adm.utils.AnimUtils;
import com.telrenor.adm.utils.ResourceUtils;
import com.telrenor.adm.utils.StatusBarUtil;
import com.telrenor.adm.utils.StringUtils;

public class WebViewActivity extends FragmentActivity {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private WebView mWebview;
    private Context mContext;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mContext = this;
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        mIvBack = findViewById(R.id.iv_base_left);
        mTvTitle = findViewById(R.id.tv_base_title);
        mWebview = findViewById(R.id.webView);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtils.toRightAnim(mContext);
            }
        });

        // The "title" extra is passed with the app name as the alternative value, and the url
        // field is set only from the "url" extra.
        Intent intent = getIntent();
        if (intent != null) {
            mTvTitle.setText(StringUtils.getEmptyValue(
                    intent.getStringExtra("title"),
                    ResourceUtils.getString(R.string.app_name)));
            url = intent.getStringExtra("url");
        }


        // All settings and clients are applied before loadUrl so the first page already loads with
        // them.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置webView属性,运行执行js脚本
        webSettings.setJavaScriptEnabled(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置支持ContentProvider
        webSettings.setAllowContentAccess(true);
        //支持Html5的应用缓存功能
        webSettings.setAppCacheEnabled(true);
        //支持Dom storage api
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许https页面加载http资源,在Android 5.0上默认是MIXED_CONTENT_NEVER_ALLOW
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置webView加载的页面的模式
        mWebview.setWebViewClient(new MyWebViewClient());
        // Without any chrome client the WebView ignores JavaScript dialogs such as alert, so a
        // plain one is attached.
        mWebview.setWebChromeClient(new WebChromeClient());


        mWebview.loadUrl(url);

    }


    /**
     * Setting any WebViewClient keeps link navigation inside this WebView instead of handing it to
     * another app; onPageFinished only forwards to super.
     */
    private class MyWebViewClient extends WebViewClient {
        //加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
