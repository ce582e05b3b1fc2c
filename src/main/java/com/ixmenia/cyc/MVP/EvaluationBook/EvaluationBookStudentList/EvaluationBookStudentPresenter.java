/*
 * Loads one month of evaluation data for the currently selected class and hands it to the list
 * screen. getEvaluationBookStudentList turns the spinner on, builds an authorized request and
 * enqueues it. The callback parses the body in two Gson passes and then calls the view's success
 * method. The spinner is turned off on every path: success, an unsuccessful response, any
 * exception while parsing, and network failure.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentList;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookByClassRes;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookStudent;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluationBookStudentPresenter implements EvaluationBookStudentContract.Presenter{
    /**
     * Cast to the concrete activity because the presenter reaches its swipeContainer field
     * directly; any other View implementation fails here with a ClassCastException.
     */
    EvaluationBookStudentListActivity mView;
    public EvaluationBookStudentPresenter(EvaluationBookStudentContract.View view) {
        mView = (EvaluationBookStudentListActivity) view;
    }

    @Override
    public void getEvaluationBookStudentList(String month) {
        mView.swipeContainer.setRefreshing(true);
        // The class id is read from application state on each call, so a change of selected class
        // applies to the next load.
        int mClassId = CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getId();
        Log.d("dev01", "getEvaluationBookStudentList ClassId: " + mClassId);
        // The token is sent as a Bearer value, together with the language setting, the class id
        // and the month text.
        final String token = "Bearer " + SharedPreference.getUserToken(mView);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.getEvaluationBookStudentList(token, LanguageManager.getLanguagePref(), mClassId, month);
        // Asynchronous: the method returns at once, and results arrive through this callback.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // The body is read as a raw string; a null body or malformed JSON throws and
                    // ends in the catch.
                    JSONObject jsonObject = new JSONObject(response.body());
                    Gson gson = new Gson();
                    // The first pass reads only the success flag and the untyped data field.
                    ResponseObjectData responseObjectData = gson.fromJson(jsonObject.toString(), new TypeToken<ResponseObjectData>() {
                    }.getType());
                    // When the flag is false, the screen is left as it was and only the spinner
                    // stops.
                    if (responseObjectData.isSuccess()) {
                        // The second pass re-serializes data and parses it into the typed result,
                        // since the first pass leaves it untyped.
                        EvaluationBookByClassRes evaluationBookStudentRes = gson.fromJson(gson.toJson(responseObjectData.getData()), new TypeToken<EvaluationBookByClassRes>() {
                        }.getType());
                        Log.d("dev01", "getEvaluationBookStudentListSuccess: " + gson.toJson(evaluationBookStudentRes));
                        Log.d("dev01", "getEvaluationBookStudentSize: " + evaluationBookStudentRes.getEvaluationBookStudent().size());
                        for (EvaluationBookStudent bookStudent : evaluationBookStudentRes.getEvaluationBookStudent()) {
                            Log.d("dev01", "bookStudent: " + gson.toJson(bookStudent));
                        }

                        mView.getEvaluationBookStudentListSuccess(evaluationBookStudentRes);
                    }
                    if (mView != null )mView.swipeContainer.setRefreshing(false);

                } catch (Exception e) {
                    Log.d("dev01", "getEvaluationBookStudentListError: " + e.toString());
                    if (mView != null )mView.swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mView != null )mView.swipeContainer.setRefreshing(false);

            }
        });
    }
}
