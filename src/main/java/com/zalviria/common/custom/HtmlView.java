/*
 * Wraps a WebView with JavaScript and DOM storage on, routing link taps to an optional UrlClick
 * and page titles to an optional TitleGetted. Both setters return the view, so they can be chained
 * before setHtml or setUrl.
 */
package com.zalviria.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an html fragment (setHtml) or a page (setUrl). urlClick decides about each link tapped:
 * true when it has handled it, false to open it here; titleGetted receives the page's title.
 */
public class HtmlView extends WebView {

    public interface UrlClick {
        boolean onUrlClick(String url);
    }

    public interface TitleGetted {
        void onTitle(String title);
    }

    private UrlClick urlClick;
    private TitleGetted titleGetted;

    public HtmlView(Context context) {
        super(context);
        init();
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no urlClick set this returns false and the WebView follows the link itself.
                return urlClick != null && urlClick.onUrlClick(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title is dropped when no listener is set.
                if (titleGetted != null) {
                    titleGetted.onTitle(title);
                }
            }
        });
    }

    public HtmlView urlClick(UrlClick urlClick) {
        this.urlClick = urlClick;
        return this;
    }

    public HtmlView titleGetted(TitleGetted titleGetted) {
        this.titleGetted = titleGetted;
        return this;
    }

    /** The fragment fills the width; its pictures shrink to fit. */
    public void setHtml(String html) {
        // The fragment goes into a full page with a device-width viewport and a style that caps
        // image width and wraps long words; null is treated as an empty body.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto}body{margin:8px;word-wrap:break-word}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        // With a null base URL, relative links and images in the fragment have nothing to resolve
        // against.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    public void setUrl(String url) {
        loadUrl(url);
    }
}
