/*
 * Shows a class's name, student count, semester and cover, plus a teacher panel with a horizontal
 * avatar strip for choosing which teacher it describes. The presenter fetches details on every
 * resume and calls onGetClassdetailSuccess, which stores them in classDetail for openCamera and
 * onClickItem to read later. Cover changes go through the host activity. The change button calls
 * openPhotoMode, onChooseImageSuccess shows a preview with cancel and update buttons, and update
 * calls the activity's updateCoverImageClass.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherInfoGeneral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.CameraView.ListCameraActivity;
import com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherClassInfoActivity;
import com.ixmenia.cyc.Model.ClassDetailResultData;
import com.ixmenia.cyc.R;

import java.io.Serializable;

public class TeacherClassInfoGeneralFragment extends Fragment implements TeacherClassInfoGeneralContract.View, TeacherClassInfoGeneralContract.AdapterEvent {


    private View mView;
    private TeacherClassInfoActivity mActivity;

    private TeacherClassInfoGeneralPresenter mPresenter;

    private TextView tvClassName, tvTotalStudent, tvSemester, tvTeacherName, tvTeacherType, tvTeacherSubject;
    private RecyclerView rcvAvatarTeacherList;

    /**
     * Recreated on each response that includes teachers, which resets its selected index to 0;
     * null until such a response arrives.
     */
    private TearcherClassAvatarAdapter avatarAdapter;

    private TextView btnChangeClassCoverImage;


    private ImageView imvTeacherAvatar, imvNewClassCover;

    private LinearLayout llButtonChangeCover;


    private Button btnCancelChangeCover, btnUpdateChangeCover;

    /**
     * Latest class detail; openCamera checks it for null, and onClickItem is only reached after it
     * has been set.
     */
    private ClassDetailResultData classDetail;

    private Bitmap newCoverBitmap;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mActivity is null during initView; the button listeners read
        // it only when clicked.
        mActivity = (TeacherClassInfoActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_teacher_class_info_tag_1, container, false);
        mPresenter = new TeacherClassInfoGeneralPresenter(this);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetching on every resume refreshes the details after returning from another activity.
        mPresenter.getClassDetail();
    }

    private void initView() {
        tvClassName = mView.findViewById(R.id.tv_teacher_class_info_class_name);
        tvTotalStudent = mView.findViewById(R.id.tv_teacher_class_info_total_student);
        tvSemester = mView.findViewById(R.id.tv_teacher_class_info_semester);
        rcvAvatarTeacherList = mView.findViewById(R.id.rcv_teacher_class_info_avatar_teacher_list);
        imvTeacherAvatar = mView.findViewById(R.id.imv_class_detail_teacher_avatar);

        imvNewClassCover = mView.findViewById(R.id.imv_new_class_cover);


        btnChangeClassCoverImage = mView.findViewById(R.id.btn_change_class_cover_image);

        tvTeacherName = mView.findViewById(R.id.tv_class_detail_teacher_name);
        tvTeacherType = mView.findViewById(R.id.tv_class_detail_teacher_type);
        tvTeacherSubject = mView.findViewById(R.id.tv_class_detail_teacher_subject);

        llButtonChangeCover = mView.findViewById(R.id.ll_button_change_cover);

        btnCancelChangeCover = mView.findViewById(R.id.btn_cancel_change_cover);
        btnUpdateChangeCover = mView.findViewById(R.id.btn_update_change_cover);

        btnChangeClassCoverImage.setOnClickListener(view -> {
            mActivity.openPhotoMode();
        });

        btnCancelChangeCover.setOnClickListener(view -> {
            resetButtonToUpdate();
        });

        btnUpdateChangeCover.setOnClickListener(view -> {
            mActivity.updateCoverImageClass();
        });

        // The avatar strip stays hidden until a response shows more than one teacher.
        rcvAvatarTeacherList.setVisibility(View.GONE);
    }

    public void openCamera() {
        // Does nothing until details have loaded with a camera URL list; the cast needs that list
        // object to be Serializable, which holds for the ArrayList that Gson builds for List
        // fields.
        if (classDetail != null && classDetail.getrTSP_Urls() != null) {
            Intent intent = new Intent(getContext(), ListCameraActivity.class);
            intent.putExtra("cameraList", (Serializable) classDetail.getrTSP_Urls());
            startActivity(intent);
        }
    }

    @Override
    public void onGetClassdetailSuccess(ClassDetailResultData classDetailResultData) {
        // A response that arrives after the screen has closed finds the fragment detached.
        if (getContext() == null) {
            return;
        }
        classDetail = classDetailResultData;
        // Hidden first so that a refresh dropping to one teacher or none collapses the strip; for
        // example, two teachers show it and one keeps it hidden.
        rcvAvatarTeacherList.setVisibility(View.GONE);
        if (classDetailResultData.getTeachers() != null) {
            CYCApplication.teacherResultDataList = classDetailResultData.getTeachers();
            if (classDetailResultData.getTeachers().size() > 1) {
                rcvAvatarTeacherList.setVisibility(View.VISIBLE);
            }
        }
        tvClassName.setText(classDetailResultData.getName());
        // Concatenation converts the count to a String, so the CharSequence overload of setText is
        // used.
        tvTotalStudent.setText(classDetailResultData.getTotalStudent() + "");
        tvSemester.setText(classDetailResultData.getSemesterName());
        if (classDetailResultData.getImages() != null && classDetailResultData.getImages().size() > 0) {
            // Only the first image is used as the cover, and it is handed to the activity that
            // owns the cover view.
            mActivity.setImvCoverImage(classDetailResultData.getImages().get(0));
        }
        // Without teachers, the previous adapter (or null on the first load) stays and is attached
        // below.
        if (classDetailResultData.getTeachers() != null)
            avatarAdapter = new TearcherClassAvatarAdapter(classDetailResultData.getTeachers(), getContext(), this);

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcvAvatarTeacherList.setLayoutManager(horizontalLayoutManager);
        rcvAvatarTeacherList.setAdapter(avatarAdapter);

        // A new adapter starts at index 0, so this fills the teacher panel with the first teacher.
        onClickItem();
    }

    @Override
    public void onChooseImageSuccess(Bitmap bitmap) {
        // Swaps the change button for the cancel/update row and previews the chosen bitmap.
        changeButtonToUpdate();
        imvNewClassCover.setImageBitmap(bitmap);
    }

    void changeButtonToUpdate() {
        btnChangeClassCoverImage.setVisibility(View.GONE);
        llButtonChangeCover.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the single change button and puts the camera icon back in the preview; called by
     * the cancel button.
     */
    public void resetButtonToUpdate() {
        btnChangeClassCoverImage.setVisibility(View.VISIBLE);
        llButtonChangeCover.setVisibility(View.GONE);
        imvNewClassCover.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_blue));
    }

    @Override
    public void onClickItem() {
        // The teachers check runs first, so avatarAdapter is not read when the list is null; with
        // an empty list, index 0 is not below size 0 and the panel stays unchanged.
        if (classDetail.getTeachers() != null
                && avatarAdapter.selettedIndex < classDetail.getTeachers().size()) {
            // Reads the adapter's selected index, which the adapter sets before calling this
            // method.
            Glide.with(getContext())
                    .load(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getImageLink())
                    .placeholder(R.drawable.teacher_portrait)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)  // cache both original & resized image
                    .error(R.drawable.teacher_portrait)
                    .into(imvTeacherAvatar);
            tvTeacherName.setText(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getTeacherName());
            tvTeacherType.setText(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getRoleName());
            tvTeacherSubject.setText(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getSubjectName());
        }
    }
}
