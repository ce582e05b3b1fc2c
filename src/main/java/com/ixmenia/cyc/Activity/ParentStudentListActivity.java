/*
 * Shows the classmates of the currently selected child in a two-column grid. onCreate checks that
 * the application holds at least one child before it calls makeStudentList. That method reads the
 * selected child's class id, sends an authenticated request for the class roster and fills the
 * RecyclerView from the parsed StudentResult. Every outcome hides the blur overlay and spinner,
 * and each failure goes through errorGetStudentList. The first failure retries the request once;
 * the next shows an alert that closes the screen when it is hidden, with isAlreadyError as the
 * shared state telling the two apart.
 */
package com.ixmenia.cyc.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Adapter.StudentListAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.LayoutId;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.StudentResult;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentStudentListActivity extends BaseActivity implements
        View.OnClickListener {

    private Context                             context;
    private RecyclerView                        studentList;
    private View                                vBlur;
    private RotateLoading                       loading;
    /**
     * Becomes true on the first failure; from then on, a failure ends the screen instead of
     * retrying.
     */
    private boolean                             isAlreadyError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutId.parentStudentList);
        context = this;

        studentList = findViewById(R.id.student_list_student_list);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);

        findViewById(R.id.back).setOnClickListener(this);
        // With no children stored there is no class id to request, so only an alert asking the
        // user to sign in again appears and the grid stays empty.
        if (CYCApplication.getYourChildList().size() > 0) makeStudentList();
        else Alerter.create(ParentStudentListActivity.this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Vui lòng đăng nhập lại. Mọi thắc mắc vui lòng liên hệ hotline: 0900000000")
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
    }

    private void makeStudentList() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // Relies on the stored selected index being within the child list; onCreate only checked
        // that the list is non-empty.
        final int classId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();

        // The stored user token goes in Bearer form, and the class id is sent as a string, e.g. 12
        // becomes "12".
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService api = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = api.getStudentListInClass(token, LanguageManager.getLanguagePref(), "application/json", String.valueOf(classId));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try {
                    // The overlay and spinner are cleared before parsing, so both the success path
                    // and the catch path start with them hidden.
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    // A missing body is turned into a JSONException so that it takes the same
                    // retry path as malformed JSON.
                    if (response.body() == null) throw new JSONException("Empty response body");
                    JSONObject jsonObject = new JSONObject(response.body());

                    Gson gson = new Gson();
                    // Only text that parses as a JSON object reaches Gson, which maps the
                    // re-serialised object onto StudentResult.
                    StudentResult studentResult = gson.fromJson(jsonObject.toString(), new TypeToken<StudentResult>() {
                    }.getType());
                    // A new layout manager and adapter are set on each successful reply, so a
                    // retried request replaces the grid rather than adding to it.
                    GridLayoutManager layoutManager = new GridLayoutManager(ParentStudentListActivity.this, 2);
                    studentList.setLayoutManager(layoutManager);
                    studentList.setAdapter(new StudentListAdapter(ParentStudentListActivity.this, studentResult.getListStudent()));
                    studentList.getAdapter().notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetStudentList();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures share the cleanup and retry logic of an
                // unreadable reply.
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorGetStudentList();
            }
        });
    }

    private void errorGetStudentList() {
        // Second failure: the alert's hide listener calls finish, so dismissing it closes the
        // screen.
        if (isAlreadyError) {
            Alerter.create(ParentStudentListActivity.this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Vui lòng gửi vào hòm thư góp ý. Chân thành cám ơn")
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .setOnHideListener(this::finish)
                    .show();
        } else {
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();

            // Set before makeStudentList runs again, so a failure of this retry takes the branch
            // above instead of retrying endlessly.
            isAlreadyError = true;
            Alerter.create(ParentStudentListActivity.this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Đang tiến hành tải lại")
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            makeStudentList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
