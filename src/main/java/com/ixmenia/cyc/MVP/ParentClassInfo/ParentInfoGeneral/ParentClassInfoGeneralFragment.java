/*
 * Shows the general information for the current child's class: its name, student count, semester,
 * cover image and the details of one selected teacher. The presenter is created in onCreateView
 * and asked for data on every onResume. It delivers the result to onGetClassdetailSuccess, which
 * stores the detail, rebuilds the avatar adapter and then calls onClickItem to fill the teacher
 * card. The adapter's selettedIndex is the state shared between the avatar strip and the teacher
 * card. The host activity supplies the loading indicator, the cover image, the tab control and the
 * camera button.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ParentInfoGeneral;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Activity.ParentClassDetailActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.CameraView.ListCameraActivity;
import com.ixmenia.cyc.MVP.ParentClassInfo.ParentClassInfoActivity;
import com.ixmenia.cyc.Model.ClassDetailResultData;
import com.ixmenia.cyc.R;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;

import java.io.Serializable;

public class ParentClassInfoGeneralFragment extends Fragment implements ParentClassInfoGeneralContract.View, ParentClassInfoGeneralContract.AdapterEvent {

    private View mView;
    private TextView tvClassName, tvSemester, tvTeacherName, tvTeacherType, tvTeacherSubject;
    private Button btnUpdateChangeCover, btnCancelChangeCover, btnCall, btnSendMesage;
    private TextView tvTotalStudent;
    private RecyclerView rcvAvatarTeacherList;
    private ParentClassInfoGeneralPresenter mPresenter;
    ParentClassAvatarAdapter avatarAdapter;
    private ImageView imvTeacherAvatar, imvNewClassCover;
    ClassDetailResultData classDetail;
    private TextView btnChangeClassCoverImage;
    private LinearLayout llButtonChangeCover, llNumberOfPupil;
    /**
     * Set in onViewCreated, which runs before onResume starts the presenter request that uses it.
     * The cast requires this fragment to be hosted by ParentClassInfoActivity.
     */
    public ParentClassInfoActivity mActivity;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (ParentClassInfoActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_teacher_class_info_tag_1, container, false);
        // The presenter keeps this fragment as its view, and a new presenter is made each time the
        // view is created.
        mPresenter = new ParentClassInfoGeneralPresenter(this);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the class detail on every resume, so returning from another screen refreshes the
        // data.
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
        llNumberOfPupil = mView.findViewById(R.id.ll_number_of_pupil);
        // The pupil count row opens the class detail screen. It starts hidden and is shown only
        // when the class has students.
        llNumberOfPupil.setOnClickListener(view -> startActivity(new Intent(getContext(), ParentClassDetailActivity.class)));
        btnCall = mView.findViewById(R.id.btn_call);
        btnSendMesage = mView.findViewById(R.id.btn_send_message);

        // These controls start hidden. The success callback and onClickItem reveal the avatar
        // strip, the pupil row and the call and message buttons when the data supports them. The
        // cover-change views are not shown anywhere in this fragment.
        imvNewClassCover.setVisibility(View.GONE);
        btnChangeClassCoverImage.setVisibility(View.GONE);
        llNumberOfPupil.setVisibility(View.GONE);
        btnCall.setVisibility(View.GONE);
        btnSendMesage.setVisibility(View.GONE);
        rcvAvatarTeacherList.setVisibility(View.GONE);
    }

    /**
     * Opens the camera list only after the class detail has loaded and carries a URL list. The
     * list is passed as a Serializable extra under "cameraList", so its runtime type must
     * implement Serializable.
     */
    public void openCamera() {
        if (classDetail != null && classDetail.getrTSP_Urls() != null) {
            Intent intent = new Intent(getContext(), ListCameraActivity.class);
            intent.putExtra("cameraList", (Serializable) classDetail.getrTSP_Urls());
            startActivity(intent);
        }
    }

    @Override
    public void onGetClassdetailSuccess(ClassDetailResultData classDetailResultData) {
        classDetail = classDetailResultData;

        // The strip is hidden first, so a reload with one teacher or none hides it again. It
        // appears only with at least two teachers. For example, with one teacher the strip stays
        // hidden and the card shows that teacher.
        rcvAvatarTeacherList.setVisibility(View.GONE);
        if (classDetailResultData.getTeachers() != null) {
            // The teacher list is also stored in the application-wide static field.
            CYCApplication.teacherResultDataList = classDetailResultData.getTeachers();
            if (classDetailResultData.getTeachers().size() > 1) {
                rcvAvatarTeacherList.setVisibility(View.VISIBLE);
            }
        }

        tvClassName.setText(classDetailResultData.getName());
        // Concatenating with "" turns the count into text. Passing an int straight to setText
        // would be treated as a string resource id.
        tvTotalStudent.setText(classDetailResultData.getTotalStudent() + "");
        tvSemester.setText(classDetailResultData.getSemesterName());

        if (classDetailResultData.getImages() != null && classDetailResultData.getImages().size() > 0) {
            // Only the first image becomes the activity's cover.
            mActivity.setImvCoverImage(classDetailResultData.getImages().get(0));
        }
        if (classDetailResultData.getTeachers() != null) {
            // A new adapter is made on each successful load, so selettedIndex resets to 0 and the
            // first teacher is selected again after every resume. If the teacher list is null, the
            // previous adapter is kept.
            avatarAdapter = new ParentClassAvatarAdapter(classDetailResultData.getTeachers(), getContext(), this);
        }

        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rcvAvatarTeacherList.setLayoutManager(HorizontalLayout);
        rcvAvatarTeacherList.setAdapter(avatarAdapter);

        // With zero students, the activity's tab controls and the pupil row are hidden. Any other
        // count shows both.
        if (classDetailResultData.getTotalStudent() == 0) {
            mActivity.llTabControl.setVisibility(View.GONE);
            llNumberOfPupil.setVisibility(View.GONE);
        } else {
            mActivity.llTabControl.setVisibility(View.VISIBLE);
            llNumberOfPupil.setVisibility(View.VISIBLE);
        }
        if (classDetailResultData.getAllowCamera() != null)
            mActivity.showCameraButton(classDetailResultData.getAllowCamera());

        // Fills the teacher card for the starting selection, index 0 of the new adapter, without a
        // tap.
        onClickItem();
    }

    /**
     * Called both by the adapter after a tap and at the end of the success callback, and reads the
     * teacher at the adapter's selettedIndex. The bounds check skips the update when the index is
     * past the end of the list.
     */
    @Override
    public void onClickItem() {
        if (classDetail.getTeachers() != null && avatarAdapter.selettedIndex < classDetail.getTeachers().size()) {
            Glide.with(getContext())
                    .load(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getImageLink())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.teacher_profile_avatar)
                    .error(R.drawable.teacher_profile_avatar)
                    .into(imvTeacherAvatar);

            tvTeacherName.setText(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getTeacherName());
            tvTeacherType.setText(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getRoleName());
            tvTeacherSubject.setText(classDetail.getTeachers().get(avatarAdapter.selettedIndex).getSubjectName());

            // The call and message buttons are shown only when the selected teacher has a
            // non-empty phone number. Otherwise both are hidden, so buttons from a previously
            // selected teacher do not remain.
            if (classDetail.getTeachers().get(avatarAdapter.selettedIndex).getPhoneNo() != null &&
                    !classDetail.getTeachers().get(avatarAdapter.selettedIndex).getPhoneNo().isEmpty()) {
                btnCall.setVisibility(View.VISIBLE);
                btnSendMesage.setVisibility(View.VISIBLE);

                // The number is copied into a local so the listeners use the teacher selected when
                // they were set. Each call to onClickItem replaces both listeners.
                String phone = classDetail.getTeachers().get(avatarAdapter.selettedIndex).getPhoneNo();
                btnCall.setOnClickListener(view -> {
                    // Asks for confirmation before dialing. The dialog cannot be cancelled by
                    // tapping outside it.
                    iOSDialog iOSDialog = new iOSDialogBuilder(mActivity)
                            .setTitle(getString(R.string.call_for))
                            .setSubtitle(phone)
                            .setCancelable(false)
                            .setPositiveListener(getString(R.string.call), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    // ACTION_CALL needs the CALL_PHONE runtime permission. Without
                                    // it, the request goes through the shared BaseActivity
                                    // instance with request code 100 and the dialog is left open,
                                    // so a later tap on Call after granting places the call.
                                    if (ContextCompat.checkSelfPermission(mActivity,
                                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        if (BaseActivity.mInstance != null)
                                            ActivityCompat.requestPermissions(BaseActivity.mInstance, new String[]{Manifest.permission.CALL_PHONE}, 100);
                                    } else {
                                        dialog.dismiss();

                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        // A tel: URI with ACTION_CALL dials the number directly
                                        // instead of opening the dialer.
                                        intent.setData(Uri.parse("tel:" + phone));
                                        mActivity.startActivity(intent);
                                    }
                                }
                            })
                            .setNegativeListener(getString(R.string.cancel), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();

                    iOSDialog.show();
                });

                btnSendMesage.setOnClickListener(view -> {
                    iOSDialog iOSDialog = new iOSDialogBuilder(mActivity)
                            .setTitle(getString(R.string.send_message_for))
                            .setSubtitle(phone)
                            .setCancelable(false)
                            .setPositiveListener(getString(R.string.send_message), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();

                                    // ACTION_VIEW with an sms: URI opens a messaging app addressed
                                    // to the number and needs no permission. The sms_body extra
                                    // pre-fills a greeting.
                                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                    sendIntent.setData(Uri.parse("sms:" + phone));
                                    // The name is read at tap time from the adapter's current
                                    // index. It matches the captured number because onClickItem
                                    // rebinds this listener after every selection change.
                                    sendIntent.putExtra("sms_body", "Xin chào " + classDetail.getTeachers().get(avatarAdapter.selettedIndex).getTeacherName());
                                    mActivity.startActivity(sendIntent);
                                }
                            })
                            .setNegativeListener(getString(R.string.cancel), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();

                    iOSDialog.show();
                });
            } else {
                btnCall.setVisibility(View.GONE);
                btnSendMesage.setVisibility(View.GONE);
            }
        }
    }
}
