/*
 * Shows one student's profile to a teacher. onCreate builds the views and asks the presenter to
 * fetch the student, and the presenter calls onGetStudentDetailSuccess with the result. That
 * callback fills the avatar, name, birthday, gender, health note and guardian list. It also stores
 * the student in CYCApplication.currentStudentDetail, which the health screen opened from the
 * healthy button reads. The guardian ListView's adapter and this activity share
 * mChildGuardianList, so the callback refills that list in place.
 */
package com.ixmenia.cyc.MVP.TeacherStudentDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyActivity;
import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.Model.ChildInfo;
import com.ixmenia.cyc.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherStudentDetailActivity extends BaseActivity  implements TeacherStudentDetailContract.View {

    private Button btnBack;
    private CircleImageView imvAvatar;
    private TextView tvName, tvBirthday, tvGender, tvNote, tvGuardianEmpty;
    private ImageView imvGender;
    private Button btnStudy, btnHealthy;
    private ListView lvGuardian;

    private TeacherStudentDetailPresenter mPresenter;
    private TeacherStudentDetailGuardianAdapter mAdapter;
    private List<ChildGuardian> mChildGuardianList;
    private ChildInfo mChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_student_detail);

        mPresenter = new TeacherStudentDetailPresenter(this);

        initView();

        // Runs after initView because the response callback writes into the views and into
        // mChildGuardianList, which initView creates.
        setUpData();
    }

    void initView(){
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> {
            finish();
        });
        imvAvatar = findViewById(R.id.imv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvBirthday = findViewById(R.id.tv_birthday);
        imvGender = findViewById(R.id.imv_gender);
        tvGender = findViewById(R.id.tv_gender);
        btnStudy = findViewById(R.id.btn_study);
        btnHealthy = findViewById(R.id.btn_healthy);
        // The health screen reads CYCApplication.currentStudentDetail while building its views, so
        // it relies on the detail request having succeeded before this tap.
        btnHealthy.setOnClickListener(view -> {
            Intent i = new Intent(this, TeacherStudentHealthyActivity.class);
            startActivity(i);
        });

        tvNote = findViewById(R.id.tv_note);
        lvGuardian = findViewById(R.id.lv_guardian);
        tvGuardianEmpty = findViewById(R.id.tv_guardian_empty);

        // The adapter is built on this same list object, so later clear and addAll calls change
        // what the ListView shows once notifyDataSetChanged runs.
        mChildGuardianList = new ArrayList<>();
        mAdapter = new TeacherStudentDetailGuardianAdapter(mChildGuardianList, this);
        lvGuardian.setAdapter(mAdapter);
    }

    void setUpData(){
        mPresenter.getStudentDetail();
    }

    @Override
    public void onGetStudentDetailSuccess(ChildInfo child) {
        mChild = child;
        CYCApplication.currentStudentDetail = child;

        Glide.with(this).load(child.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imvAvatar);
        tvName.setText(child.getFullName());

        // A value shaped yyyy-MM-ddTHH:mm:ss is reparsed and shown as dd/MM/yyyy with the time
        // dropped; a value that fails to parse is ignored and the birthday text keeps its layout
        // value.
        SimpleDateFormat greenwichDateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat mFormatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date mDate = greenwichDateTimeFormatter.parse(child.getDateOfBirth());
            String mDateString =  mFormatter.format(mDate);
            tvBirthday.setText(mDateString);
        } catch (Exception e){}

        // Only the exact string "Nam" selects the male icon; every other gender name, including
        // one in a different letter case, gets the female icon.
        if(child.getGenderName().equals("Nam"))
            imvGender.setImageDrawable(getDrawable(R.drawable.ic_male));
        else
            imvGender.setImageDrawable(getDrawable(R.drawable.ic_female));
        tvGender.setText(child.getGenderName());
        // A null or empty note falls back to the placeholder string, so the field is never left
        // blank.
        if(child.getHealthNote() != null && !child.getHealthNote().isEmpty()){
            tvNote.setText(child.getHealthNote());
        } else {
            tvNote.setText(getString(R.string.there_are_no_notets_from_pupil_parent));
        }

        // Either the list or the empty message is visible, never both; on an empty result the
        // earlier list contents stay in the adapter but are hidden.
        if(child.getGuardians() != null && child.getGuardians().size() > 0){
            tvGuardianEmpty.setVisibility(View.GONE);
            lvGuardian.setVisibility(View.VISIBLE);
            mChildGuardianList.clear();
            mChildGuardianList.addAll(child.getGuardians());
            mAdapter.notifyDataSetChanged();
        } else {
            tvGuardianEmpty.setVisibility(View.VISIBLE);
            lvGuardian.setVisibility(View.GONE);
        }
    }
}
