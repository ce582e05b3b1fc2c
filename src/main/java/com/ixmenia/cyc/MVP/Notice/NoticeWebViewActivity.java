/*
 * Shows a notice page inside a WebView, with a title bar holding the file name, a back button and
 * an optional download row. onCreate reads the "FileName", "FileUrl" and "FileDownloadUrl" extras,
 * uses them to set the title and the download row's visibility, configures the WebView, and then
 * loads the page URL.
 */
package com.ixmenia.cyc.MVP.Notice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.CYCUtils;

public class NoticeWebViewActivity extends BaseActivity {
    Button btnBack;
    TextView tvFileName;
    WebView wvNotice;
    ProgressBar progressWV;
    LinearLayout llDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_web_view);

        btnBack = findViewById(R.id.back);
        tvFileName = findViewById(R.id.tv_file_name);
        wvNotice = findViewById(R.id.wv_notice);
        progressWV = findViewById(R.id.progress_wv);
        llDownload = findViewById(R.id.ll_download);

        btnBack.setOnClickListener(view -> finish());

        String fileName = getIntent().getStringExtra("FileName");
        String fileUrl = getIntent().getStringExtra("FileUrl");
        String fileDownloadUrl = getIntent().getStringExtra("FileDownloadUrl");
        Log.d("devlog", "fileUrl: " + fileUrl);
        Log.d("devlog", "fileDownloadUrl: " + fileDownloadUrl);
        // A missing or empty name hides the title view instead of leaving a blank label.
        if (fileName != null && !fileName.isEmpty()) {
            tvFileName.setText(fileName);
        } else {
            tvFileName.setVisibility(View.GONE);
        }

        // Only null hides the download row, so an empty download URL still shows it. The click
        // listener below is attached either way, but a GONE row cannot be tapped.
        if (fileDownloadUrl != null) {
            llDownload.setVisibility(View.VISIBLE);
        } else {
            llDownload.setVisibility(View.GONE);
        }
        llDownload.setOnClickListener(view -> {
            CYCUtils.onDownloadFile(fileDownloadUrl, fileName);
        });

        WebSettings settings = wvNotice.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode fits wide pages to the screen width. Built-in zoom with
        // display controls off allows pinch zoom without on-screen buttons.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");

        wvNotice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar after any page finishes. Nothing shows it again for later
                // link navigations.
                progressWV.setVisibility(View.GONE);
            }
        });
        wvNotice.loadUrl(fileUrl);
    }
}
