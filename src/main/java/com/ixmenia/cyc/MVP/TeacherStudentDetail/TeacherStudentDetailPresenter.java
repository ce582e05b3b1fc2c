/*
 * Loads the detail record of the student held in CYCApplication.currentStudent and hands it to the
 * activity. It shows the loading indicator and sends the id with a bearer token and the current
 * language. It then parses the JSON body with Gson into a ChildResult and passes its ChildInfo to
 * onGetStudentDetailSuccess.
 */
package com.ixmenia.cyc.MVP.TeacherStudentDetail;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ChildResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherStudentDetailPresenter  implements TeacherStudentDetailContract.Presenter{
    private TeacherStudentDetailActivity mView;

    public TeacherStudentDetailPresenter(TeacherStudentDetailContract.View view) {
        // The view is cast to the concrete activity because the request also uses its loading,
        // finishing-state and context methods.
        this.mView = (TeacherStudentDetailActivity) view;
    }

    @Override
    public void getStudentDetail() {
        mView.showLoading(null, null);
        int id = CYCApplication.currentStudent.getId();

        String token = "Bearer " + SharedPreference.getUserToken(mView);
        RetrofitBuilder.buildRetrofit().create(ApiService.class).getListStudentById(token, LanguageManager.getLanguagePref(), "application/json", String.valueOf(id)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A response that arrives after the activity has started finishing is dropped, so
                // no views of a closing screen are touched.
                if (mView.isFinishing()) {
                    return;
                }
                // Retrofit gives a null body for a non-success status, and that case only clears
                // the loading indicator.
                if (response.body() == null) {
                    mView.hideLoading();
                    return;
                }
                try {
                    JSONObject o = new JSONObject(response.body());
                    ChildResult childResult = new Gson().fromJson(o.toString(),
                            new TypeToken<ChildResult>() {
                            }.getType());
                    mView.onGetStudentDetailSuccess(childResult.getChildInfo());
                    mView.hideLoading();
                } catch (JSONException err) {
                    err.printStackTrace();
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mView.hideLoading();
            }
        });
    }
}
