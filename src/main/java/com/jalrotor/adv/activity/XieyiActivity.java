/*
 * Loads the web page named by the launching intent's "url" extra into the layout's WebView, which
 * BaseActivity's onPostCreate sets up through initView.
 */
package com.jalrotor.adv.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrotor.adv.R;
import com.jalrotor.adv.base.BaseActivity;

/**
 * Shows the agreement page named by the "url" extra.
 */
public class XieyiActivity extends BaseActivity {

    @Override
    public int getLayoutContentId() {
        return R.layout.activity_xieyi;
    }

    @Override
    public void initView() {
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links open inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initData() {
    }
}
