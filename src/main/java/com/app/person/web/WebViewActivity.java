/*
 * Shows a web page from the "url" extra under a toolbar title, with a progress bar while it loads.
 * onCreate sets the title, enables JavaScript, installs a client that keeps link navigation inside
 * this view and a chrome client that drives the progress bar and the title, then loads the url.
 * The lifecycle overrides pass resume, pause and destroy on to the WebView.
 */
package com.app.person.web;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.person.R;
import com.app.person.router.PersonRouterUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalviria.common.base.BaseActivity;

/**
 * 网页：extras "url" 和 "title"；没有标题时用网页自己的标题
 */
@Route(path = PersonRouterUtil.WebView)
public class WebViewActivity extends BaseActivity {
    private Toolbar mToolbar;
    private TextView mTitle;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String title = getIntent().getStringExtra("title");
        // mTitle and mWebView are only assigned in initViews, so these calls need initViews to
        // have run by the time setContentView returns.
        mTitle.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView.
                webView.loadUrl(s);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar shows below 100 and hides at 100; for example, 40 shows it filled to 40.
                mProgressBar.setVisibility(i < 100 ? View.VISIBLE : View.GONE);
                mProgressBar.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // title is captured from onCreate, so the page's own title replaces the text only
                // when the extra was null or empty.
                if (TextUtils.isEmpty(title)) {
                    mTitle.setText(s);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public View needOffSet() {
        return mToolbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        mToolbar = findViewById(R.id.activity_webView_toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mTitle = findViewById(R.id.activity_webView_title);
        mWebView = findViewById(R.id.activity_webView_webView);
        mProgressBar = findViewById(R.id.activity_webView_progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
