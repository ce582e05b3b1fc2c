/*
 * Shows a student's health pages and themes the back button and the height and weight labels.
 * tabIndex is the selected page shared by the tab buttons and the pager's page listener; each sets
 * it and calls changeTab, which restyles the buttons and moves the pager. The name, avatar and
 * share text come from CYCApplication.currentStudentDetail, so that field must be set before this
 * screen starts.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Base.ViewPagerAdapter;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyGraph.TeacherStudentHealthyGraphFragment;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyHistory.TeacherStudentHealthyHistoryFragment;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyUpdate.TeacherStudentHealthyUpdateFragment;
import com.ixmenia.cyc.R;

/**
 * Health screen (graph, history, and an update page for teachers only) for
 * CYCApplication.currentStudentDetail, colored by account type.
 */
public class TeacherStudentHealthyActivity extends BaseActivity {
    private Button btnBack, btnGraph, btnList, btnUpdate, btnShare;
    private ViewPager vpFragment;
    private ViewPagerAdapter vpAdapter;
    private ImageView imvAvatar, ivHeight, ivWeight;
    private TextView tvName, tvHeight, tvWeight;
    /**
     * Page index 0, 1 or 2 in the addFrag order; it starts on the graph page.
     */
    public int tabIndex = 0;
    public TeacherStudentHealthyGraphFragment graphFragment;
    public TeacherStudentHealthyHistoryFragment historyFragment;
    public TeacherStudentHealthyUpdateFragment updateFragment;

    /**
     * These hold teacher colors by default; onCreate swaps them for green before initView applies
     * them, so the swap must stay ahead of initView.
     */
    public int mainColor = R.color.main_teacher_class_color;
    public int mainBg = R.drawable.background_button_blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_student_healthy);

        if(!SharedPreference.getAccountType(TeacherStudentHealthyActivity.this).equals("Teacher")){
            mainColor = R.color.text_medium_green;
            mainBg = R.drawable.background_button_green;
        }
        initView();
    }

    /**
     * Sends the text as plain text through ACTION_SEND to whichever app the system resolves.
     */
    private void sendShareIntent(String sharingText){
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, sharingText);
            i.setType("text/plain");
            startActivity(i);
    }

    void initView(){
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        btnShare = findViewById(R.id.btnShare);
        // The share text is the student's health chart report URL, read from the shared student
        // detail at tap time.
        btnShare.setOnClickListener(view -> sendShareIntent(CYCApplication.currentStudentDetail.getHealthChartReportUrl()));
        imvAvatar = findViewById(R.id.imv_avatar_healthy);
        // Gender is compared ignoring case here, so a value like "NAM" shows the boy image here,
        // while the detail screen's exact match gives it the female icon.
        if(CYCApplication.currentStudentDetail.getGenderName().toLowerCase().equals("nam"))
            imvAvatar.setImageDrawable(getDrawable(R.drawable.ic_boy_healthy));
        else
            imvAvatar.setImageDrawable(getDrawable(R.drawable.ic_girl_healthy));
        tvName = findViewById(R.id.tv_name);
        tvName.setText(CYCApplication.currentStudentDetail.getFullName());

        btnGraph = findViewById(R.id.btn_graph);
        btnList = findViewById(R.id.btn_list);
        btnUpdate = findViewById(R.id.btn_update);

        btnGraph.setOnClickListener(view -> {
            tabIndex = 0;
            changeTab();
        });
        btnList.setOnClickListener(view -> {
            tabIndex = 1;
            changeTab();
        });
        btnUpdate.setOnClickListener(view -> {
            tabIndex = 2;
            changeTab();
        });

        vpFragment = findViewById(R.id.vp_fragment);
        // A limit of 3 keeps all of the at most three pages attached while switching, so their
        // fragments are not rebuilt.
        vpFragment.setOffscreenPageLimit(3);

        graphFragment = new TeacherStudentHealthyGraphFragment();
        historyFragment = new TeacherStudentHealthyHistoryFragment();
        updateFragment = new TeacherStudentHealthyUpdateFragment();

        // The addFrag order fixes the page indices: 0 graph, 1 history, 2 update (teachers only).
        // The button handlers and changeTab use these indices.
        addTabs(vpFragment);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if(!SharedPreference.getAccountType(TeacherStudentHealthyActivity.this).equals("Teacher"))
            btnUpdate.setVisibility(View.INVISIBLE);

        tvHeight = findViewById(R.id.tv_height);
        tvWeight = findViewById(R.id.tv_weight);
        ivHeight = findViewById(R.id.iv_height);
        ivWeight = findViewById(R.id.iv_weight);

        btnBack.setBackground(getDrawable(mainBg));
        tvHeight.setTextColor(ContextCompat.getColor(this, mainColor));
        tvWeight.setTextColor(ContextCompat.getColor(this, mainColor));

        ivHeight.setColorFilter(ContextCompat.getColor(this, mainColor), PorterDuff.Mode.SRC_IN);
        ivWeight.setColorFilter(ContextCompat.getColor(this, mainColor), PorterDuff.Mode.SRC_IN);


        // Applies the button style for the starting tabIndex of 0 and selects the first page.
        changeTab();
    }

    private void addTabs(ViewPager viewPager) {
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.addFrag(graphFragment);
        vpAdapter.addFrag(historyFragment);
        if(SharedPreference.getAccountType(TeacherStudentHealthyActivity.this).equals("Teacher"))
            vpAdapter.addFrag(updateFragment);

        viewPager.setAdapter(vpAdapter);
        // Swipes update tabIndex too, so the button highlight follows the visible page. changeTab
        // then calls setCurrentItem on the page already shown, which does not fire onPageSelected
        // again, so the two calls do not loop.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                changeTab();
            }
        });
    }

    public void changeTab() {
        // One button gets mainBg and the others get the unselected background; for non-teachers
        // case 2 is never reached because there is no third page and no visible button to select
        // it.
        switch (tabIndex) {
            case 0:
                btnList.setBackground(getDrawable(R.drawable.background_button_not_select));
                btnGraph.setBackground(getDrawable(mainBg));
                btnUpdate.setBackground(getDrawable(R.drawable.background_button_not_select));
                break;
            case 1:
                btnList.setBackground(getDrawable(mainBg));
                btnGraph.setBackground(getDrawable(R.drawable.background_button_not_select));
                btnUpdate.setBackground(getDrawable(R.drawable.background_button_not_select));
                break;
            case 2:
                btnList.setBackground(getDrawable(R.drawable.background_button_not_select));
                btnGraph.setBackground(getDrawable(R.drawable.background_button_not_select));
                btnUpdate.setBackground(getDrawable(mainBg));
                break;
        }
        // After a tab button tap, this is the step that actually moves the pager.
        vpFragment.setCurrentItem(tabIndex);
    }
}
