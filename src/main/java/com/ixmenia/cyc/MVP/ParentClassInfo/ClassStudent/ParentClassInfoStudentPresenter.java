/*
 * Loads the students of the class belonging to the currently selected child and passes the parsed
 * list to the fragment. The class id comes from the application-wide child list at the selected
 * index. Only a 200 response with a body reaches the view. Errors, other status codes and network
 * failures produce no callback, so the fragment keeps an empty list.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ClassStudent;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.StudentResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentClassInfoStudentPresenter implements ParentClassInfoStudentContract.Presenter {

    /**
     * The constructor casts the given view to the fragment class, which is needed for
     * getContext().
     */
    private ParentClassInfoStudentFragment mView;

    public ParentClassInfoStudentPresenter(ParentClassInfoStudentContract.View view) {
        this.mView = (ParentClassInfoStudentFragment) view;
    }

    @Override
    public void getStudentList() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = dateFormat.format(calendar.getTime());
        // The application's child list must contain the selected index, or get throws
        // IndexOutOfBoundsException before any request is made.
        int classId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();
        String token = "Bearer " + SharedPreference.getUserToken(mView.getContext());
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        apiService.getStudentListInClass(token, LanguageManager.getLanguagePref(), "application/json", String.valueOf(classId)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Both a non-null body and HTTP 200 are required. Any other response leaves
                    // the view untouched.
                    if (response.body() != null && response.code() == 200) {
                        JSONObject json = new JSONObject(response.body());
                        Gson gson = new Gson();
                        StudentResult result = gson.fromJson(json.toString(), new TypeToken<StudentResult>() {
                        }.getType());
                        // The parsed list is handed over as is, and the fragment appends it to its
                        // adapter's list.
                        mView.onGetStudentListSuccess(result.getListStudent());
                    }
                } catch (JSONException e) {
                }
            }

            // Nothing is reported on failure, so the view cannot show an error state.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
