/*
 * Fetches the selected class's details from the API and hands them to the general-info fragment.
 * The class id is looked up in the global class list at the selected index. It is sent as a string
 * along with the stored bearer token and the language preference. Only a 200 response with a
 * non-null body is parsed and delivered; failures and other status codes end without calling the
 * view.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherInfoGeneral;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ClassDetailResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherClassInfoGeneralPresenter implements TeacherClassInfoGeneralContract.Presenter{

    private TeacherClassInfoGeneralFragment mView;
    public TeacherClassInfoGeneralPresenter(TeacherClassInfoGeneralContract.View view){
        // Only a TeacherClassInfoGeneralFragment is accepted; any other View implementation fails
        // this cast.
        mView=(TeacherClassInfoGeneralFragment) view;
    }
    @Override
    public void getClassDetail() {
        int classId= CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getId();
        String token = "Bearer " + SharedPreference.getUserToken(mView.getContext());
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.getClassDetail(token, LanguageManager.getLanguagePref(), "application/json", String.valueOf(classId));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        // Parsing into JSONObject first rejects a body that is not a JSON object
                        // with JSONException before Gson maps it.
                        JSONObject data = new JSONObject(response.body());

                        Gson gson = new Gson();
                        Type type = new TypeToken<ClassDetailResult>(){}.getType();
                        ClassDetailResult classDetailResult = gson.fromJson(data.toString(), type);

                        mView.onGetClassdetailSuccess(classDetailResult.getData());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

}
