/*
 * Shows the page at Api.AGREEMENT_URL in a WebView, with a back icon that finishes the activity.
 * Setting a plain WebViewClient keeps link navigation inside this WebView instead of handing it to
 * another app.
 */
package com.jalremex.gamesdk.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.config.Api;

/**
 * @version 游戏平台用户协议
 */
public class WebViewActivity extends BaseActivity {

    private WebView    webview;

    @Override
    protected void initView() {
        setContentView("activity_gg_webview");
        webview = (WebView) getView("wv_sw_webview");
    }

    @Override
    protected void initListener() {
        setOnClick( getView("iv_sw_back"));
    }

    @Override
    protected void initData() {
        // 加载地址
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(Api.AGREEMENT_URL);
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        if (id == getViewId("iv_sw_back")) {
            finish();
        }
    }
}
