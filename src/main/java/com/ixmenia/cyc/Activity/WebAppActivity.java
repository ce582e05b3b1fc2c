/*
 * Shows the portal web app inside a WebView for a signed-in teacher or parent. onCreate reads the
 * selected class or child from application state, adds the account type to the start URL and an
 * optional returnUrl from the intent, then loads it with auth headers. The WebViewClient cancels
 * every navigation and reloads it itself, so the token and classId or studentId headers go only to
 * pages with the start URL's scheme and host. After a login page it reloads the start page once,
 * and the back button shows only on the start page.
 */
package com.ixmenia.cyc.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.Child;
import com.ixmenia.cyc.Model.TeacherClassData;
import com.ixmenia.cyc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebAppActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private WebView webView;
    /**
     * Base path from a system property with a fallback; onCreate may append "Teacher" or "Parent",
     * and every later start-page check compares against the result.
     */
    private String startUrl = System.getProperty("cyc.portal.url", "https://portal.example") + "/webapp/menuapp/";
    /**
     * Zero means no class or child was found, and getCustomHeaders then sends no id header.
     */
    private int selectedClassId = 0;
    private int studentId = 0;
    private String accountType = "";
    /**
     * Static, so the time of the last back press survives between instances of this activity.
     */
    private static long back_pressed;
    /** Set once the start page has been reloaded after a login redirect, until it loads again. */
    private boolean reloadedAfterLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webapp);
        btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.INVISIBLE);

        webView = findViewById(R.id.webapp_webview);
        accountType= SharedPreference.getAccountType(this);
        // The URL gets the account type only when the stored index is inside the list, for example
        // "Teacher" gives ".../webapp/menuapp/Teacher"; otherwise the base path is loaded with no
        // id header.
        if(accountType.equals("Teacher")){
            int index = CYCApplication.getCurrentClassIndexSelected();
            List<TeacherClassData> yourClass = CYCApplication.getYourClassList();
            if(index<yourClass.size()){
                selectedClassId = yourClass.get(index).getId();
                startUrl+=accountType;
            }
        }
        else if(accountType.equals("Parent")){
            int index = CYCApplication.getCurrentChildIndexSelected();
            List<Child> children = CYCApplication.getYourChildList();
            if(index<children.size()){
                studentId = children.get(index).getId();
                startUrl+=accountType;
            }
        }
        String params="";
        /********************* Get Params ****************************/
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String url = extras.getString("url");
            // An extra of "abc" gives "?returnUrl=abc", added as is without URL encoding.
            if (!url.equals("")) {
                params="?returnUrl="+url;
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning true cancels the WebView's own load and reloads the URL with headers
                // chosen for it; the loading dialog opened here is closed in onPageFinished.
                showLoading("Vui lòng đợi","Đang tải dữ liệu...");
                webView.loadUrl(request.getUrl().toString(),getHeadersFor(request.getUrl().toString()));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                showLoading("Vui lòng đợi","Đang tải dữ liệu...");
                webView.loadUrl(url,getHeadersFor(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                // The check uses contains, so the start URL with a returnUrl query also counts;
                // clearing the flag lets a later login redirect trigger one more reload.
                if(url.toLowerCase().contains(startUrl.toLowerCase())){
                    reloadedAfterLogin = false;
                    btnBack.setVisibility(View.VISIBLE);
                }
                else if(!reloadedAfterLogin&&(url.toLowerCase().contains("dang-nhap")||url.toLowerCase().contains("login"))){
                    reloadedAfterLogin = true;
                    webView.loadUrl(startUrl,getCustomHeaders());
                }
                else{
                    btnBack.setVisibility(View.INVISIBLE);
                }
            }
        });

        webView.loadUrl(startUrl+params,getCustomHeaders());
    }

    private Map<String, String> getHeadersFor(String url){
        Uri base = Uri.parse(startUrl);
        Uri target = Uri.parse(url);
        if(base.getHost()!=null&&base.getHost().equalsIgnoreCase(target.getHost())
                &&base.getScheme()!=null&&base.getScheme().equalsIgnoreCase(target.getScheme())){
            return getCustomHeaders();
        }
        return new HashMap<>();
    }

    private Map<String, String> getCustomHeaders(){
        // The stored token is sent as the raw Authorization value. At most one id header is added,
        // and only when it matches the account type and the id is above zero.
        String token= SharedPreference.getUserToken(this);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        if(selectedClassId>0&&accountType.equals("Teacher")){
            headers.put("classId", selectedClassId+"");
        }
        else if(studentId>0&&accountType.equals("Parent")){
            headers.put("studentId", studentId+"");
        }
        return headers;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:{
                finish();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Here the whole URL must equal the start URL, ignoring case, so a start page loaded with
        // ?returnUrl= needs the double press before it closes.
        if(webView.getUrl()==null||webView.getUrl().toLowerCase().equals(startUrl.toLowerCase())){
            finish();
        }
        else{
            // The first press shows a toast. A second press within 2000 ms goes to the superclass.
            // Every press in this branch resets the timestamp.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            }
            else{
                Toast.makeText(getBaseContext(),getString(R.string.press_double_back_home),Toast.LENGTH_SHORT).show();
            }
            back_pressed = System.currentTimeMillis();
        }
    }
}
