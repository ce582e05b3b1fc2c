/*
 * Shows the class of the currently selected child and the teachers who work in it. onCreate binds
 * the views and, when the app holds at least one child, calls getClassDetail. When that reply
 * parses, the class name, student count and semester are filled in, and makeTeacherList is then
 * called with the class id from the reply. The teacher list fills a header card with one teacher
 * and builds a horizontal list of all of them. While a request is in flight, a blur overlay and
 * spinner cover the screen. Both requests share the isAlreadyError flag: the first failure
 * retries, and a failure while the flag is set shows an alert that closes the screen once hidden.
 */
package com.ixmenia.cyc.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.Adapter.TeacherListAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.ClassDetailResult;
import com.ixmenia.cyc.Model.TeacherListResult;
import com.ixmenia.cyc.Model.TeacherListResultData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parent-side class screen that handles its own back and student-list buttons through onClick.
 */
public class ParentClassDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView teacherList;
    private TextView className, classTotalStudent, classSemester, teacherName, teacherType, teacherSubject, titleTeacherMission;
    private Context context;
    private View vBlur;
    private RotateLoading loading;
    private ImageView teacherAvatar;
    private LinearLayout teacherInClassRegion;
    /**
     * isAlreadyError records that one automatic retry has already run; isAttach tracks whether the
     * window is attached and gates the Glide load in makeTeacherList.
     */
    private boolean isAlreadyError = false, isAttach = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        context = this;
        teacherList = findViewById(R.id.class_detail_teacher_list);
        className = findViewById(R.id.class_detail_name);
        classTotalStudent = findViewById(R.id.class_detail_total_student);
        classSemester = findViewById(R.id.class_detail_semester);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        teacherAvatar = findViewById(R.id.class_detail_teacher_avatar);
        teacherName = findViewById(R.id.class_detail_teacher_name);
        teacherType = findViewById(R.id.class_detail_teacher_type);
        teacherSubject = findViewById(R.id.class_detail_teacher_subject);
        titleTeacherMission = findViewById(R.id.class_detail_class_title_teacher_mission);
        teacherInClassRegion = findViewById(R.id.class_detail_have_teacher);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.class_detail_show_student_list).setOnClickListener(this);
        // With no children loaded there is no selected child to read a class id from, so no
        // request is made and the views keep their layout defaults.
        if(CYCApplication.getYourChildList().size() > 0) {
            getClassDetail();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
    }

    /**
     * Fetches the selected child's class and, on success, chains into makeTeacherList, so the
     * teacher list is never requested before the class reply arrives.
     */
    private void getClassDetail() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // The class id comes from the child at CYCApplication's current child index, so that index
        // must lie within the child list.
        int classId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .getClassDetail(token, LanguageManager.getLanguagePref(), "application/json", String.valueOf(classId))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            // A null body, for example on an error status, is sent through the
                            // same catch path as malformed JSON, so it also leads to
                            // errorGetClassDetail.
                            if (response.body() == null) {
                                throw new JSONException("Empty response body");
                            }
                            JSONObject object = new JSONObject(response.body());
                            // The body is parsed into a JSONObject first, so text that is not a
                            // JSON object throws JSONException here before Gson maps it onto
                            // ClassDetailResult.
                            ClassDetailResult classDetailResult = new Gson().fromJson(object.toString(), new TypeToken<ClassDetailResult>(){}.getType());
                            className.setText(classDetailResult.getData().getName());
                            classTotalStudent.setText(String.valueOf(classDetailResult.getData().getTotalStudent()));
                            classSemester.setText(classDetailResult.getData().getSemesterName());
                            // Clearing the flag after a good class reply gives the teacher-list
                            // request its own single retry, instead of closing the screen on its
                            // first failure.
                            isAlreadyError = false;
                            // Passes the id from the reply rather than the id that was sent, so
                            // the teacher list belongs to the class the server described.
                            makeTeacherList(classDetailResult.getData().getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            // The overlay is hidden here and then shown again by the retry branch
                            // of errorGetClassDetail, so the spinner stays visible while the
                            // second attempt runs.
                            errorGetClassDetail();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        errorGetClassDetail();
                    }
                });
    }

    /**
     * First failure: sets isAlreadyError, shows a reloading alert and calls getClassDetail again.
     * Failure while the flag is set: shows a feedback alert whose hide listener finishes the
     * activity, so at most two attempts run.
     */
    private void errorGetClassDetail() {
        if(isAlreadyError) {
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Vui lòng gửi vào hòm thư góp ý. Chân thành cám ơn")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .setOnHideListener(this::finish)
                    .show();
        } else {
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Đang tiến hành tải lại")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            getClassDetail();
        }
    }

    /**
     * Loads the teachers of the given class and shows the first one in the header card above the
     * list.
     */
    private void makeTeacherList(int classId) {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        String token = "Bearer " + SharedPreference.getUserToken(context);
        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .getTeacherListInClass(token, LanguageManager.getLanguagePref(), "application/json", String.valueOf(classId))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            if (response.body() == null) {
                                throw new JSONException("Empty response body");
                            }
                            JSONObject object = new JSONObject(response.body());
                            TeacherListResult result = new Gson().fromJson(object.toString(), new TypeToken<TeacherListResult>(){}.getType());
                            // An empty list hides both the section title and the header card, so
                            // the screen shows no teacher region at all.
                            if(result.getTeacherList().size() == 0) {
                                titleTeacherMission.setVisibility(View.GONE);
                                teacherInClassRegion.setVisibility(View.GONE);
                            } else {
                                // Marks the first entry as selected before the list is handed to
                                // the adapter, matching the teacher shown in the header.
                                result.getTeacherList().get(0).isSelect = true;
                                // An empty image link falls back to the bundled teacher_portrait
                                // drawable instead of asking Glide to load it.
                                if(result.getTeacherList().get(0).getTeacherImageLink().equals("")) {
                                    teacherAvatar.setImageDrawable(getDrawable(R.drawable.teacher_portrait));
                                } else if(isAttach) {
                                    Glide.with(context)
                                            .load(result.getTeacherList().get(0).getTeacherImageLink())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(teacherAvatar);
                                }
                                teacherName.setText(result.getTeacherList().get(0).getTeacherName());
                                teacherType.setText(result.getTeacherList().get(0).getRoleName());
                                teacherSubject.setText(result.getTeacherList().get(0).getSubjectName());
                                // The horizontal, non-reversed manager lays the teachers out in a
                                // single scrolling row.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                                teacherList.setLayoutManager(layoutManager);
                                TeacherListAdapter teacherListAdapter = new TeacherListAdapter(ParentClassDetailActivity.this, result.getTeacherList());
                                teacherList.setAdapter(teacherListAdapter);
                                teacherListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            vBlur.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            loading.stop();
                            // classId is captured by the callback, so the retry asks for the same
                            // class again.
                            errorGetTeacherList(classId);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        vBlur.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        loading.stop();
                        errorGetTeacherList(classId);
                    }
                });
    }

    /**
     * Same two-step policy as errorGetClassDetail: the first failure retries makeTeacherList with
     * the same id, and a later failure shows the feedback alert that finishes the activity when
     * hidden.
     */
    private void errorGetTeacherList(int classId) {
        if(isAlreadyError) {
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Vui lòng gửi vào hòm thư góp ý. Chân thành cám ơn")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .setOnHideListener(this::finish)
                    .show();
        } else {
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Đang tiến hành tải lại")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            makeTeacherList(classId);
        }
    }

    /**
     * Shows the teacher at pos in the header card and rebinds a fresh adapter over the same list,
     * so any isSelect values already set on its entries are what the new adapter receives. pos
     * must be a valid index into result. Unlike makeTeacherList, the Glide load here does not
     * check isAttach.
     */
    public void reloadTeacherList(List<TeacherListResultData> result, int pos) {
        if(result.get(pos).getTeacherImageLink().equals("")) {
            teacherAvatar.setImageDrawable(getDrawable(R.drawable.teacher_portrait));
        } else {
            Glide.with(context)
                    .load(result.get(pos).getTeacherImageLink())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(teacherAvatar);
        }
        teacherName.setText(result.get(pos).getTeacherName());
        teacherType.setText(result.get(pos).getRoleName());
        teacherSubject.setText(result.get(pos).getSubjectName());
        TeacherListAdapter teacherListAdapter = new TeacherListAdapter(ParentClassDetailActivity.this, result);
        teacherList.setAdapter(teacherListAdapter);
        teacherListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The back button closes this screen, and the student-list button opens
        // ParentStudentListActivity through Utility.pushActivity. Other ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.class_detail_show_student_list:
                Utility.pushActivity(this, ParentStudentListActivity.class);
                break;
        }
    }
}
