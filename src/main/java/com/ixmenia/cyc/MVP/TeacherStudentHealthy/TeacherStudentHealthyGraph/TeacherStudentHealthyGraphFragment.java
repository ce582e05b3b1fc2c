/*
 * Shows three server-rendered charts of one student's BMI, height and weight for age, each in its
 * own WebView, with three buttons acting as tabs. Once the view exists, initView binds the widgets
 * and click handlers, loads all three pages and shows the tab in tabIndex. loadGraph is called
 * again on swipe-to-refresh, and the tab switches run changeTab. The host activity must be
 * TeacherStudentHealthyActivity, since changeTab takes its mainBg drawable for the selected
 * button.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyGraph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyActivity;
import com.ixmenia.cyc.R;

public class TeacherStudentHealthyGraphFragment extends Fragment {
    private Button btnBMI;
    private Button btnHeight;
    private Button btnWeight;
    private WebView wvBIM;
    private WebView wvHeight;
    private WebView wvWeight;
    private View mView;
    private TeacherStudentHealthyActivity mActivity;
    /**
     * 0 selects BMI, 1 height and 2 weight; any other value makes changeTab do nothing, so the
     * previous look stays.
     */
    public int tabIndex = 0;

    public SwipeRefreshLayout srlReload;
    private ProgressBar progressWV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it; mView is kept for the lookups in initView.
        mView = inflater.inflate(R.layout.fragment_teacher_student_healthy_tab_2, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A host of any other type throws ClassCastException here, before any widget is bound.
        mActivity = (TeacherStudentHealthyActivity)getActivity();
        initView();
    }

    private void initView() {
        btnBMI = mView.findViewById(R.id.btn_bmi);
        btnHeight = mView.findViewById(R.id.btn_height);
        btnWeight = mView.findViewById(R.id.btn_weight);
        srlReload = mView.findViewById(R.id.srl_reload);
        progressWV = mView.findViewById(R.id.progress_wv);

        // Each button only sets tabIndex and redraws; the three pages are already loaded, so
        // switching never reloads.
        btnBMI.setOnClickListener(view -> {
            tabIndex = 0;
            changeTab();
        });

        btnHeight.setOnClickListener(view -> {
            tabIndex = 1;
            changeTab();
        });

        btnWeight.setOnClickListener(view -> {
            tabIndex = 2;
            changeTab();
        });
        wvBIM = mView.findViewById(R.id.wv_bmi);
        // JavaScript is turned on for all three WebViews, so the chart pages' scripts run.
        wvBIM.getSettings().setJavaScriptEnabled(true);
        wvHeight = mView.findViewById(R.id.wv_height);
        wvHeight.getSettings().setJavaScriptEnabled(true);
        wvWeight = mView.findViewById(R.id.wv_weight);
        wvWeight.getSettings().setJavaScriptEnabled(true);

        // A pull reloads all three charts, not just the visible one.
        srlReload.setOnRefreshListener(() -> {
            loadGraph();
        });

        // Loading comes before changeTab so all pages start fetching at once; with the default
        // tabIndex of 0 the BMI chart is shown first.
        loadGraph();
        changeTab();
    }

    /**
     * Public, so callers outside the fragment can reload; it needs initView to have run first, or
     * the WebView fields are still null.
     */
    public void loadGraph(){
        // Reads the static current student, which must be set before this runs.
        int studentId = CYCApplication.currentStudentDetail.getId();
        wvBIM.loadUrl(System.getProperty("cyc.api.url", "https://school-portal.example") + "/CYC/PhysicalCondition/ChartBMIForAge?studentId=" + studentId + "&IsPopup=true");
        wvHeight.loadUrl(System.getProperty("cyc.api.url", "https://school-portal.example") + "/CYC/PhysicalCondition/ChartHeightForAge?studentId=" + studentId + "&IsPopup=true");
        wvWeight.loadUrl(System.getProperty("cyc.api.url", "https://school-portal.example") + "/CYC/PhysicalCondition/ChartWeightForAge?studentId=" + studentId + "&IsPopup=true");

        // All three clients do the same thing, so the first chart to finish stops the refresh
        // spinner and hides the progress bar, even while the other two are still loading.
        wvBIM.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                srlReload.setRefreshing(false);
                progressWV.setVisibility(View.GONE);
            }
        });

        wvHeight.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                srlReload.setRefreshing(false);
                progressWV.setVisibility(View.GONE);
            }
        });

        wvWeight.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                srlReload.setRefreshing(false);
                progressWV.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the three buttons and WebViews from tabIndex: the chosen button gets the activity's
     * mainBg drawable and white text, the others a transparent background and the not-selected
     * text colour, and only the matching WebView is VISIBLE. getContext() must be non-null, so
     * call it only while the fragment is attached.
     */
    void changeTab(){
        switch (tabIndex){
            case 0:
                btnBMI.setBackground(getContext().getDrawable(mActivity.mainBg));
                btnHeight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                btnWeight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                btnBMI.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                btnHeight.setTextColor(ContextCompat.getColor(getContext(), R.color.title_button_not_select));
                btnWeight.setTextColor(ContextCompat.getColor(getContext(), R.color.title_button_not_select));
                wvBIM.setVisibility(View.VISIBLE);
                wvHeight.setVisibility(View.GONE);
                wvWeight.setVisibility(View.GONE);
                break;
            case 1:
                btnBMI.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                btnHeight.setBackground(getContext().getDrawable(mActivity.mainBg));
                btnWeight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                btnBMI.setTextColor(ContextCompat.getColor(getContext(), R.color.title_button_not_select));
                btnHeight.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                btnWeight.setTextColor(ContextCompat.getColor(getContext(), R.color.title_button_not_select));
                wvBIM.setVisibility(View.GONE);
                wvHeight.setVisibility(View.VISIBLE);
                wvWeight.setVisibility(View.GONE);
                break;
            case 2:
                btnBMI.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                btnHeight.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                btnWeight.setBackground(getContext().getDrawable(mActivity.mainBg));
                btnBMI.setTextColor(ContextCompat.getColor(getContext(), R.color.title_button_not_select));
                btnHeight.setTextColor(ContextCompat.getColor(getContext(), R.color.title_button_not_select));
                btnWeight.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                wvBIM.setVisibility(View.GONE);
                wvHeight.setVisibility(View.GONE);
                wvWeight.setVisibility(View.VISIBLE);
                break;
        }
    }
}
