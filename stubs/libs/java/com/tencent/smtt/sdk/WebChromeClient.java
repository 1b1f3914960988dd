/*
 * Stand-in for Tencent X5's page-progress callbacks (com.tencent.smtt.sdk.WebChromeClient), which
 * no registry serves: WebView calls them from android.webkit's chrome client.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
