/*
 * Sends one physical-condition record for the student held in the global current student detail,
 * then reports the result. It shows the host activity's loading dialog, builds a bearer token from
 * the stored user token, and queues an asynchronous call whose string body is parsed into a
 * response object. A successful flag triggers the fragment's success callback and a banner. An
 * unsuccessful flag, a null body or a network failure shows an error banner instead. The loading
 * dialog is hidden after each of these outcomes, including when the body fails to parse as JSON.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyUpdate;

import androidx.annotation.NonNull;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherStudentHealthyUpdatePresenter implements TeacherStudentHealthyUpdateContract.Presenter {
    /**
     * Held as the concrete fragment because the callbacks need its mActivity field and
     * getActivity, which the View interface lacks.
     */
    private TeacherStudentHealthyUpdateFragment mView;

    public TeacherStudentHealthyUpdatePresenter(TeacherStudentHealthyUpdateContract.View mView) {
        // Passing any View implementation other than the fragment throws ClassCastException here.
        this.mView = (TeacherStudentHealthyUpdateFragment) mView;
    }

    @Override
    public void postPhysicalCondition(String checkDate, float height, float weight, String notes) {
        // Shown before the request. Each branch of both callbacks below ends by hiding it through
        // the same activity reference.
        mView.mActivity.showLoading("Đang cập nhật", "Vui lòng chờ giây lát!");

        String token = "Bearer " + SharedPreference.getUserToken(mView.getContext()) ;
        // Reads application-wide state, so a student detail must be loaded before submitting.
        int id = CYCApplication.currentStudentDetail.getStudentProfileId();
        // Arguments follow the order the ApiService method declares. Height and weight go as
        // floats, and checkDate as the fragment's dd/MM/yyyy text.
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).postPhysicalCondition(token, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", 0, id, checkDate, height, weight, notes);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Retrofit leaves body null for non-2xx responses, so those also fall to the
                // generic error banner.
                if (response.body() != null) {
                    try {
                        // Parsing into a JSONObject first means a body that is not a JSON object
                        // raises JSONException and skips every banner.
                        JSONObject jsonObject = new JSONObject(response.body());

                        Gson gson = new Gson();
                        Type type = new TypeToken<ResponseObjectData>() {}.getType();
                        ResponseObjectData responseObjectData = gson.fromJson(jsonObject.toString(), type);

                        if (responseObjectData.isSuccess()) {
                            // The view callback runs before the banner, so the tab change and
                            // reloads happen even when the activity check below fails.
                            mView.onPostPhysicalConditionSuccess();
                            // getActivity returns null once the fragment is detached, and then no
                            // banner is shown.
                            if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                    .setTitle("Thành công")
                                    .setText(responseObjectData.getMessage())
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        } else {
                            // Shows the server's own message for a rejected update.
                            if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                    .setTitle("Sai rồi")
                                    .setText(responseObjectData.getMessage())
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } catch (JSONException e) {
                        // The error is only logged, and the user sees no message. The loading
                        // dialog is still hidden below.
                        e.printStackTrace();
                    }
                } else {
                    if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                            .setTitle("Sai rồi")
                            .setText("Đã có lỗi xảy ra")
                            .setBackgroundColorInt(Color.getColor("#43365a"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
                // Runs after every branch above, since the try/catch sits inside the if.
                mView.mActivity.hideLoading();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Network or conversion failures show a generic error banner.
                if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                        .setTitle("Sai rồi")
                        .setText("Đã có lỗi xảy ra")
                        .setBackgroundColorInt(Color.getColor("#43365a"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
                // Uses the stored activity reference, not getActivity, so it is called even when
                // the fragment is detached.
                mView.mActivity.hideLoading();
            }
        });
    }
}
