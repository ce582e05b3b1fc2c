/*
 * Shows one web page inside the app, reading url and title from the start Intent's Bundle as the
 * home screens put them. JavaScript and DOM storage are on, the spinner hides once a page finishes
 * loading, and Back steps through the page's history before leaving the screen.
 */
package com.ixmenia.cyc.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;

/**
 * An in-app web page: the Bundle's "url" under its "title".
 */
public class ParentNewsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_news);
        // Expects extras to be present; the home screens always set both keys.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.news_title)).setText(extras.getString("title"));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ProgressBar progress = findViewById(R.id.news_progress);
        webView = findViewById(R.id.news_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner after the first finished page and never shows it again on
                // later in-page navigation.
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(extras.getString("url"));
    }

    @Override
    public void onBackPressed() {
        // Walks back through web history first, and closes the screen only when no earlier page is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
