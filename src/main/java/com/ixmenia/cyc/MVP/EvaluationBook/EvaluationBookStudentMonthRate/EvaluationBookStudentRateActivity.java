/*
 * Shows and edits one student's monthly evaluation: four weekly flowers, a month flower, a teacher
 * remark and a guardian reply. onCreate reads the record from the intent, draws it, then asks the
 * presenter for a fresh copy. Each presenter callback replaces mData and redraws it through
 * setMDataToView, which also saves a JSON snapshot in mSavedData so Cancel can restore it. The
 * account type decides which comment can be edited and which presenter call Submit makes. Flowers
 * can be toggled only while no teacher remark exists or teacher editing is on.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthRate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Shared.BasicBottomActionDialog;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.StringUtils;
import com.google.android.exoplayer2.util.Log;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;

public class EvaluationBookStudentRateActivity extends BaseActivity implements EvaluationBookStudentRateContract.View {
    LinearLayout llStudentInfo, llStudentRate, llGuardianComment;
    TextView tvCode, tvPass, tvName, tvBirthday, tvConfirmDate, tvReplyDate;
    TextInputEditText edtTeacherComment, edtGuardianComment;
    ImageView imvAvatar, imvTeacherEdit, imvGuardianEdit, imvCalendarComment, imvUserCheckComment;
    Button btnSubmit, btnCancel;

    private LinearLayout llWeek1, llWeek2, llWeek3, llWeek4;
    private TextView tvTitleWeek1, tvTitleWeek2, tvTitleWeek3, tvTitleWeek4, tvDiligencePercent, tvShortMonth;
    private ImageView ivFlowerWeek1, ivFlowerWeek2, ivFlowerWeek3, ivFlowerWeek4, ivGoodMonth, ivCalendar, ivUserCheck;

    /**
     * Replaced in onCreate before initView runs. The code compares it only with "Teacher" and
     * "Parent", and any other value takes the non-Teacher branches: the guardian section is
     * visible and Submit sends a reply.
     */
    String userType = "Teacher";
    /**
     * Drive setEditTeacher and setEditGuardian, and the teacher flag also unlocks the flower
     * toggles on a confirmed record.
     */
    boolean isTeacherEdit = false, isGuardianEdit = false;
    EvaluationBookStudent mData;
    /**
     * JSON copy of mData taken on every redraw, so Cancel can drop flower toggles made since then.
     */
    private String mSavedData;
    EvaluationBookStudentRatePresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_evaluation_book_student_month_rate);
        mPresenter = new EvaluationBookStudentRatePresenter(this);
        // Must be read before initView, which uses it to decide whether the guardian section is
        // shown.
        userType = SharedPreference.getAccountType(this);
        initView();
        mData = (EvaluationBookStudent) getIntent().getSerializableExtra("mData");
        String month = getIntent().getStringExtra("month");
        // Without the extra, nothing is drawn and no request is made, so the views keep their
        // layout state.
        if (mData != null) {
            setMDataToView();
            // Id 0 with a month loads by student profile and month. Id 0 without a month still
            // goes to step 2 with id 0.
            if (mData.getId() == 0 && month != null) {
                mPresenter.getStudentEvaluationStep1(mData.getStudentProfileId(), month);
            } else {
                mPresenter.getStudentEvaluationStep2(mData.getId());
            }
        }
    }

    void initView() {
        llStudentInfo = (LinearLayout) findViewById(R.id.ll_evaluation_book_student_info);
        llStudentRate = (LinearLayout) findViewById(R.id.ll_evaluation_book_student_rate);
        llGuardianComment = (LinearLayout) findViewById(R.id.ll_guardian_comment);
        // setMDataToView also shows this section for teachers once a reply exists.
        if(userType.equals("Teacher")) {
            llGuardianComment.setVisibility(View.GONE);
        } else {
            llGuardianComment.setVisibility(View.VISIBLE);
        }

        llStudentInfo.findViewById(R.id.back).setOnClickListener(view -> finish());
        imvAvatar = (ImageView) llStudentInfo.findViewById(R.id.imv_avatar);
        tvName = llStudentInfo.findViewById(R.id.tv_name);
        tvBirthday = llStudentInfo.findViewById(R.id.tv_birthday);
        tvCode = llStudentInfo.findViewById(R.id.tv_code);
        tvPass = llStudentInfo.findViewById(R.id.tv_pass);

        edtTeacherComment = findViewById(R.id.edt_teacher_comment);
        edtGuardianComment = findViewById(R.id.edt_guardian_comment);

        tvConfirmDate = findViewById(R.id.tv_confirm_date);
        tvConfirmDate.setVisibility(View.GONE);
        tvReplyDate = findViewById(R.id.tv_reply_date);
        tvReplyDate.setVisibility(View.GONE);

        imvTeacherEdit = (ImageView) findViewById(R.id.imv_teacher_edit);
        imvTeacherEdit.setVisibility(View.GONE);

        imvGuardianEdit = (ImageView) findViewById(R.id.imv_guardian_edit);
        imvGuardianEdit.setVisibility(View.GONE);

        imvCalendarComment = (ImageView) findViewById(R.id.imv_calendar_comment);
        imvUserCheckComment = (ImageView) findViewById(R.id.imv_user_check_comment);

        btnSubmit = findViewById(R.id.btn_submit);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setVisibility(View.GONE);

        // Restores the last drawn record, then leaves edit mode for the current role only.
        btnCancel.setOnClickListener(view -> {
            if (mSavedData != null) {
                // Builds a new object, and the week listeners read the field when clicked, so they
                // act on the restored copy.
                mData = new Gson().fromJson(mSavedData, EvaluationBookStudent.class);
                setMDataToView();
            }
            if(userType.equals("Teacher")) {
                isTeacherEdit = false;
                setEditTeacher();
            } else {
                isGuardianEdit = false;
                setEditGuardian();
            }
        });

        btnSubmit.setOnClickListener(view -> {
            submit();
        });

        // Unlike the guardian pencil, this opens the action sheet, which offers Remove as well as
        // Edit.
        imvTeacherEdit.setOnClickListener(view -> {
            // Editing is switched on only when Edit is chosen in the action sheet.
            showActionDialog();
        });

        // Guardian editing turns on at once, with no action sheet or confirmation.
        imvGuardianEdit.setOnClickListener(view -> {
            isGuardianEdit = true;
            setEditGuardian();
        });

        llWeek1 = llStudentRate.findViewById(R.id.ll_week_1);
        llWeek2 = llStudentRate.findViewById(R.id.ll_week_2);
        llWeek3 = llStudentRate.findViewById(R.id.ll_week_3);
        llWeek4 = llStudentRate.findViewById(R.id.ll_week_4);
        tvTitleWeek1 = llWeek1.findViewById(R.id.tv_title);
        tvTitleWeek2 = llWeek2.findViewById(R.id.tv_title);
        tvTitleWeek3 = llWeek3.findViewById(R.id.tv_title);
        tvTitleWeek4 = llWeek4.findViewById(R.id.tv_title);
        ivFlowerWeek1 = llWeek1.findViewById(R.id.iv_flower);
        ivFlowerWeek2 = llWeek2.findViewById(R.id.iv_flower);
        ivFlowerWeek3 = llWeek3.findViewById(R.id.iv_flower);
        ivFlowerWeek4 = llWeek4.findViewById(R.id.iv_flower);
        ivGoodMonth = llStudentRate.findViewById(R.id.iv_good_month);
        tvDiligencePercent = llStudentRate.findViewById(R.id.tv_diligence_percent);
        tvShortMonth = llStudentRate.findViewById(R.id.tv_month);
        ivCalendar = llStudentRate.findViewById(R.id.iv_calendar);
        ivUserCheck = llStudentRate.findViewById(R.id.iv_user_check);

        tvDiligencePercent.setVisibility(View.GONE);

        tvTitleWeek1.setText("Tuần 1");
        tvTitleWeek2.setText("Tuần 2");
        tvTitleWeek3.setText("Tuần 3");
        tvTitleWeek4.setText("Tuần 4");
    }

    /**
     * Binds mData to every view and sets the click listeners again. setOnClickListener replaces
     * the previous listener, so repeated calls do not stack handlers. Fields that are null leave
     * the text from an earlier draw in place.
     */
    public void setMDataToView() {
        Log.d("devlog", "mData: " + new Gson().toJson(mData));
        // Snapshot is taken before any toggle can change mData, so Cancel goes back to exactly
        // what the server returned.
        mSavedData = new Gson().toJson(mData);
        tvPass.setText(mData.getTotalPass() + "/" + mData.getTotalEvaluation());
        Glide.with(this).load(mData.getStudentImage()).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(imvAvatar);
        if (mData.getStudentFullName() != null) {
            tvName.setText(mData.getStudentFullName());
        }
        if (mData.getDateOfBirth() != null) {
            tvBirthday.setText(StringUtils.dateToStrShortDate(mData.getDateOfBirth()));
        }
        if (mData.getMonth() != null) {
            tvShortMonth.setText(StringUtils.dateToStrMonth(mData.getMonth()));
        }
        if (mData.getProfileCode() != null) {
            tvCode.setText(mData.getProfileCode());
        }

        // A teacher remark means the record is confirmed, so the comment is locked. The teacher's
        // edit pencil appears only while the guardian has not replied.
        if (mData.getConfirmedRemark() != null) {
            imvCalendarComment.setImageResource(R.drawable.ic_calendar_evaluation_book_2);
            edtTeacherComment.setText(mData.getConfirmedRemark());
            tvConfirmDate.setVisibility(View.VISIBLE);
            tvConfirmDate.setText("Xác nhận lúc " + StringUtils.dateToStrHourMinuteNotUTC(mData.getConfirmedDate()) + " ngày " + StringUtils.dateToStrShortDateNotUTC(mData.getConfirmedDate()));

            if(userType.equals("Teacher") && mData.getReplyRemark() == null) {
                imvTeacherEdit.setVisibility(View.VISIBLE);
            }

            isTeacherEdit = false;
            setEditTeacher();
        }

        // A guardian reply shows the guardian section for every role, but only a Parent gets the
        // pencil to change it.
        if (mData.getReplyRemark() != null) {
            llGuardianComment.setVisibility(View.VISIBLE);
            imvUserCheckComment.setImageResource(R.drawable.ic_user_check_2);
            edtGuardianComment.setText(mData.getReplyRemark());
            tvReplyDate.setVisibility(View.VISIBLE);
            tvReplyDate.setText("Xác nhận lúc " + StringUtils.dateToStrHourMinuteNotUTC(mData.getReplyDate()) + "  ngày " + StringUtils.dateToStrShortDateNotUTC(mData.getReplyDate()));
            if(userType.equals("Parent")) {
                imvGuardianEdit.setVisibility(View.VISIBLE);
            }

            isGuardianEdit = false;
            setEditGuardian();
        }

        setFlower();

        llWeek1.setOnClickListener(view -> {
            // Toggling is allowed while the record is unconfirmed or the teacher chose Edit.
            // Otherwise clicks are ignored.
            if (isTeacherEdit || mData.getConfirmedRemark() == null) {
                mData.setIsGoodWeek1(!mData.getIsGoodWeek1());
                setFlower();
                // Recomputes the month flag from the weeks, which overwrites any direct toggle of
                // the month flower.
                checkBigFlower();
            }
        });

        llWeek2.setOnClickListener(view -> {
            if (isTeacherEdit || mData.getConfirmedRemark() == null) {
                mData.setIsGoodWeek2(!mData.getIsGoodWeek2());
                setFlower();
                checkBigFlower();
            }
        });

        llWeek3.setOnClickListener(view -> {
            if (isTeacherEdit || mData.getConfirmedRemark() == null) {
                mData.setIsGoodWeek3(!mData.getIsGoodWeek3());
                setFlower();
                checkBigFlower();
            }
        });

        llWeek4.setOnClickListener(view -> {
            if (isTeacherEdit || mData.getConfirmedRemark() == null) {
                mData.setIsGoodWeek4(!mData.getIsGoodWeek4());
                setFlower();
                checkBigFlower();
            }
        });

        setBigFlower();
        // Flips the month flag directly, without checking the weeks. The next week toggle
        // recomputes it and may undo this.
        ivGoodMonth.setOnClickListener(view -> {
            if (isTeacherEdit || mData.getConfirmedRemark() == null) {
                mData.setIsGoodMonth(!mData.getIsGoodMonth());
                setBigFlower();
            }
        });

        if (mData.getDiligencePercent() != null) {
            tvDiligencePercent.setText(mData.getDiligencePercent() + "%");
        }
        // Icon state follows the confirmer and replier ids being positive, not whether the remark
        // text is present.
        if (mData.getConfirmedByUserId() > 0) {
            ivCalendar.setImageResource(R.drawable.ic_calendar_evaluation_book_2);
        } else {
            ivCalendar.setImageResource(R.drawable.ic_calendar_evaluation_book_1);
        }
        if (mData.getReplyByCustomerId() > 0) {
            ivUserCheck.setImageResource(R.drawable.ic_user_check_2);
        } else {
            ivUserCheck.setImageResource(R.drawable.ic_user_check_1);
        }
    }

    /**
     * The empty check uses trimmed text, but the untrimmed text is stored, so "  ok " is sent as
     * typed. Teachers set the remark and every other role sets the reply. mData is changed in
     * place before the request, and the weekly and month flags go along as they stand.
     */
    void submit() {
        if (userType.equals("Teacher")) {
            if (edtTeacherComment.getText().toString().trim().isEmpty()) {
                Alerter.create(this).setTitle(getString(R.string.warning)).setText("Vui lòng nhập nhận xét").setBackgroundColorInt(Color.getColor("#fe8171")).enableSwipeToDismiss().disableOutsideTouch()
                        .show();
            } else {
                mData.setConfirmedRemark(edtTeacherComment.getText().toString());
                // On success the presenter calls teacherRateEvaluationStudentSuccess, which
                // replaces this object with the server's copy.
                mPresenter.teacherRateEvaluationStudent(mData);
            }
        } else {
            if (edtGuardianComment.getText().toString().trim().isEmpty()) {
                Alerter.create(this).setTitle(getString(R.string.warning)).setText("Vui lòng nhập nhận xét").setBackgroundColorInt(Color.getColor("#fe8171")).enableSwipeToDismiss().disableOutsideTouch()
                        .show();
            } else {
                mData.setReplyRemark(edtGuardianComment.getText().toString());
                mPresenter.parentRateEvaluationStudent(mData);
            }
        }

    }

    /**
     * ic_flower_2 marks a good week and ic_flower_1 any other. Each week is redrawn from mData, so
     * this method needs no previous state.
     */
    void setFlower() {
        if (mData.getIsGoodWeek1()) {
            ivFlowerWeek1.setImageResource(R.drawable.ic_flower_2);
        } else {
            ivFlowerWeek1.setImageResource(R.drawable.ic_flower_1);
        }
        if (mData.getIsGoodWeek2()) {
            ivFlowerWeek2.setImageResource(R.drawable.ic_flower_2);
        } else {
            ivFlowerWeek2.setImageResource(R.drawable.ic_flower_1);
        }
        if (mData.getIsGoodWeek3()) {
            ivFlowerWeek3.setImageResource(R.drawable.ic_flower_2);
        } else {
            ivFlowerWeek3.setImageResource(R.drawable.ic_flower_1);
        }
        if (mData.getIsGoodWeek4()) {
            ivFlowerWeek4.setImageResource(R.drawable.ic_flower_2);
        } else {
            ivFlowerWeek4.setImageResource(R.drawable.ic_flower_1);
        }
    }

    /**
     * The month is good only when all four weeks are good. For example, weeks true, true, false,
     * true gives false.
     */
    void checkBigFlower() {
        if (mData.getIsGoodWeek1() && mData.getIsGoodWeek2() && mData.getIsGoodWeek3() && mData.getIsGoodWeek4()) {
            mData.setIsGoodMonth(true);
        } else {
            mData.setIsGoodMonth(false);
        }
        setBigFlower();
    }

    /**
     * The highlight background is set only for a good month and removed otherwise, so redrawing
     * never leaves a stale background.
     */
    void setBigFlower() {
        if (mData.getIsGoodMonth()) {
            ivGoodMonth.setImageResource(R.drawable.ic_big_flower_2);
            ivGoodMonth.setBackground(getDrawable(R.drawable.bg_big_flower));
        } else {
            ivGoodMonth.setImageResource(R.drawable.ic_big_flower_1);
            ivGoodMonth.setBackground(null);
        }
    }

    /**
     * Focus follows the flag, so the field is typed into only in edit mode. The text color is
     * reset to text_normal and then turned black while editing. Cancel appears only when an
     * existing remark is being edited, not for a first remark. Outside edit mode, Submit is hidden
     * only for a teacher whose remark already exists.
     */
    void setEditTeacher() {
        edtTeacherComment.setFocusableInTouchMode(isTeacherEdit);
        if(!isTeacherEdit) {
            edtTeacherComment.clearFocus();
        }
        edtTeacherComment.setTextColor(getResources().getColor(R.color.text_normal));
        if (isTeacherEdit) {
            edtTeacherComment.setTextColor(getResources().getColor(R.color.black));

            imvTeacherEdit.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            if(mData.getConfirmedRemark() != null) {
                btnCancel.setVisibility(View.VISIBLE);
            }
        } else {
            if(userType.equals("Teacher") && mData.getReplyRemark() == null) {
                imvTeacherEdit.setVisibility(View.VISIBLE);
            }
            if(mData.getConfirmedRemark() != null && userType.equals("Teacher")) {
                btnSubmit.setVisibility(View.GONE);
            } else {
                btnSubmit.setVisibility(View.VISIBLE);
            }
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setEditTeacher for the guardian field. Both the Cancel and the Submit visibility
     * here depend on the teacher remark, not on the guardian reply.
     */
    void setEditGuardian() {
        edtGuardianComment.setFocusableInTouchMode(isGuardianEdit);
        if(!isGuardianEdit) {
            edtGuardianComment.clearFocus();
        }
        edtGuardianComment.setTextColor(getResources().getColor(R.color.text_normal));
        if (isGuardianEdit) {
            edtGuardianComment.setTextColor(getResources().getColor(R.color.black));

            imvGuardianEdit.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            if(mData.getConfirmedRemark() != null) {
                btnCancel.setVisibility(View.VISIBLE);
            }
        } else {
            if(userType.equals("Parent")) {
                imvGuardianEdit.setVisibility(View.VISIBLE);
            }
            if(mData.getConfirmedRemark() != null) {
                btnSubmit.setVisibility(View.GONE);
            } else {
                btnSubmit.setVisibility(View.VISIBLE);
            }
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void getStudentEvaluationSuccess(EvaluationBookStudent evaluationBookStudent) {
        // Replaces the record with the fresh copy and redraws, which also resets both edit modes
        // where a remark or reply exists.
        mData = evaluationBookStudent;
        setMDataToView();
    }

    @Override
    public void teacherRateEvaluationStudentSuccess(EvaluationBookStudent evaluationBookStudent, String message) {
        // Redraws from the saved record before the alert, so the new remark and confirm date show
        // at once and editing ends.
        mData = evaluationBookStudent;
        setMDataToView();
        Alerter.create(this).setTitle(getString(R.string.success)).setText(message).setBackgroundColorInt(Color.getColor("#2ac2f7")).enableSwipeToDismiss().disableOutsideTouch()
                .show();
    }


    @Override
    public void teacherRemoveEvaluationStudentSuccess(String message) {
        // The activity held in BaseActivity.mInstance is finished only after the success alert
        // hides, so the message stays on screen until it is dismissed or disappears.
        Alerter.create(this).setTitle(getString(R.string.success)).setText(message).setBackgroundColorInt(Color.getColor("#2ac2f7")).enableSwipeToDismiss().disableOutsideTouch()
                .setOnHideListener(new OnHideAlertListener() {
                    @Override
                    public void onHide() {
                        BaseActivity.mInstance.finish();
                    }
                })
                .show();
    }

    @Override
    public void showActionDialog() {
        // Passes the current record to the sheet. Remove asks for confirmation before calling the
        // presenter, and Edit turns on teacher editing.
        BasicBottomActionDialog bottomSheetDialog = new BasicBottomActionDialog(this, mData);
        bottomSheetDialog.show(getSupportFragmentManager(), BasicBottomActionDialog.class.getSimpleName());
        bottomSheetDialog.setOnItemClickListener(new BasicBottomActionDialog.ItemClickListener() {
            @Override
            public void onClickRemove(Object item) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Guards against mData being null when the user confirms.
                                if (mData != null) {
                                    mPresenter.teacherRemoveEvaluationBook(mData.getId());
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // Uses BaseActivity.mInstance as the dialog context instead of this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.mInstance);
                builder.setMessage(getString(R.string.do_you_want_to_remove_this_item)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.no), dialogClickListener).show();
            }

            @Override
            public void onClickEdit(Object item) {
                isTeacherEdit = true;
                setEditTeacher();
            }
        });
    }

    /**
     * Closes the screen without returning a result.
     */
    public void dismiss() {
        finish();
    }
}
