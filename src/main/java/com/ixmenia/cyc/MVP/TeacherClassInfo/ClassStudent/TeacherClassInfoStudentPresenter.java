/*
 * Loads the students of the currently selected class from the API and passes them to the fragment.
 * The class id comes from the global class list at the selected index, and the bearer token comes
 * from shared preferences. The request runs asynchronously through Retrofit. Only a 200 response
 * with a body reaches the view; other outcomes end without a callback.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.ClassStudent;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.StudentResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherClassInfoStudentPresenter implements TeacherClassInfoStudentContract.Presenter{

    private TeacherClassInfoStudentFragment mView;

    public TeacherClassInfoStudentPresenter(TeacherClassInfoStudentContract.View view){
        // The cast means only a TeacherClassInfoStudentFragment is accepted; any other View
        // implementation throws ClassCastException here.
        mView=(TeacherClassInfoStudentFragment) view;
    }

    @Override
    public void getStudentList() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = sdf.format(calendar.getTime());

        // Throws IndexOutOfBoundsException if the selected index lies outside the global class
        // list.
        int classId = CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getId();


        String token = "Bearer " + SharedPreference.getUserToken(mView.getContext());
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.getStudentListInClass(token,LanguageManager.getLanguagePref(), "application/json", String.valueOf(classId));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body()!=null && response.code() == 200) {
                        // Parsing into JSONObject first makes a body that is not a JSON object
                        // throw JSONException, which the catch absorbs so the view is not called.
                        JSONObject data = new JSONObject(response.body());

                        Gson gson = new Gson();
                        Type type = new TypeToken<StudentResult>(){}.getType();
                        StudentResult studentResult = gson.fromJson(data.toString(), type);

                        mView.onGetStudentListSuccess(studentResult.getListStudent());

                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }
}
