/*
 * Hosts two ViewPager pages, general class info and the student list, switched by left and right
 * buttons. A tab switch restyles the two buttons and animates the height of the class-info
 * container. The tab control starts hidden and the camera button invisible until showCameraButton
 * is called. The camera button forwards to the general fragment's openCamera, and setImvCoverImage
 * loads a cover picture on request.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixmenia.cyc.Global.AnimationUtil;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Base.ViewPagerAdapter;
import com.ixmenia.cyc.MVP.ParentClassInfo.ClassStudent.ParentClassInfoStudentFragment;
import com.ixmenia.cyc.MVP.ParentClassInfo.ParentInfoGeneral.ParentClassInfoGeneralFragment;
import com.ixmenia.cyc.R;

public class ParentClassInfoActivity extends BaseActivity {
    private LinearLayout llParentClassInfo;
    private Button btnLeft, btnRight;
    public LinearLayout llTabControl;
    private ViewPager vpFragment;
    private Button btnBack;
    private Button btnCamera;
    private ParentClassInfoGeneralFragment parentInfoGeneralFragment;
    private ParentClassInfoStudentFragment parentClassInfoStudentFragment;
    /**
     * Starts at 0, matching the pager's first page, and records the last chosen tab so the height
     * animation runs only on a real switch.
     */
    private int oldIndex;
    private ViewPagerAdapter vpAdapter;
    private ImageView imvCoverImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parrent_class_info);
        setTitle("Thông tin lớp học");
        initView();
    }

    void initView() {
        llParentClassInfo = (LinearLayout) findViewById(R.id.ll_teacher_class_info);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        vpFragment = (ViewPager) findViewById(R.id.vp_fragment);
        imvCoverImage = (ImageView) findViewById(R.id.imv_teacher_class_info_cover_image);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnCamera = (Button) findViewById(R.id.btn_camera);
        llTabControl = (LinearLayout) findViewById(R.id.ll_tab_control);
        llTabControl.setVisibility(View.GONE);
        // INVISIBLE keeps the button's layout space, unlike GONE, so toggling it through
        // showCameraButton does not shift nearby views.
        btnCamera.setVisibility(View.INVISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextTag(0);
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextTag(1);
            }
        });
        btnBack.setOnClickListener(view -> {
            finish();
        });
        btnCamera.setOnClickListener(view -> {
            // The fragment is created later in this method, before any click can be handled.
            if (parentInfoGeneralFragment != null) {
                parentInfoGeneralFragment.openCamera();
            }
        });
        // Both fragments must exist before addTabs, which adds them in order: page 0 is general
        // info and page 1 is students, matching the indexes used by changeTextTag.
        parentInfoGeneralFragment = new ParentClassInfoGeneralFragment();
        parentClassInfoStudentFragment = new ParentClassInfoStudentFragment();
        addTabs(vpFragment);
    }

    public void changeTextTag(int index) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        switch (index) {
            case 0:
                chooseLeft();
                vpFragment.setCurrentItem(0);
                // Tapping tab 0 while already on tab 0 skips the animation. For example, with
                // oldIndex 1, changeTextTag(0) animates and then sets oldIndex to 0.
                if (oldIndex != 0) {
                    // Multiplying before dividing keeps the integer result: a 1920-pixel screen
                    // gives 1920*7/10 = 1344, while 7/10 alone would truncate to 0. The two
                    // changeHeight calls pass the same two values in opposite order.
                    int newHeight = height * 7 / 10;
                    AnimationUtil.changeHeight(llParentClassInfo, newHeight, 0);
                }
                break;
            case 1:
                chooseRight();
                vpFragment.setCurrentItem(1);
                // The animation runs only when coming from tab 0, so a repeated tap on tab 1 does
                // nothing extra.
                if (oldIndex == 0) {
                    int newHeight = height * 7 / 10;
                    AnimationUtil.changeHeight(llParentClassInfo, 0, newHeight);
                }
                break;
            default:
        }
        // Updated for every index, including ones outside 0 and 1, so that the next call compares
        // against the latest choice.
        oldIndex = index;
    }

    private void chooseLeft() {
        btnLeft.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnLeft.setTextColor(getResources().getColor(R.color.black));
        btnRight.setBackground(null);
        btnRight.setTextColor(getResources().getColor(R.color.white));
    }

    private void chooseRight() {
        btnLeft.setBackground(null);
        btnLeft.setTextColor(getResources().getColor(R.color.white));
        btnRight.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnRight.setTextColor(getResources().getColor(R.color.black));
    }

    public void setImvCoverImage(String url) {
        // A null or empty url leaves the current image unchanged. The placeholder and the error
        // image are the same drawable.
        if (url != null && !url.isEmpty())
            Glide.with(this).load(url)
                    .placeholder(R.drawable.background_border_white_default)
                    .error(R.drawable.background_border_white_default)
                    .into(imvCoverImage);
    }

    /*
     * Private methods
     * */

    private void addTabs(ViewPager viewPager) {
        // Pages are shown in the order they are added here.
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.addFrag(parentInfoGeneralFragment);
        vpAdapter.addFrag(parentClassInfoStudentFragment);
        viewPager.setAdapter(vpAdapter);
    }

    /*
     * Public methods
     * */

    public void showCameraButton(Boolean isAllow) {
        // isAllow is unboxed, so it must not be null.
        if (isAllow) {
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            btnCamera.setVisibility(View.INVISIBLE);
        }
    }
}
