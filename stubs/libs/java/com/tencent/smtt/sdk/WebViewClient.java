/*
 * Stand-in for Tencent X5's page-loading callbacks (com.tencent.smtt.sdk.WebViewClient), which no
 * registry serves: WebView calls them from android.webkit's client.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {
    /** false: the web view loads the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
