/*
 * Loads the selected child's evaluation book from the API and hands it to the activity.
 * getEvaluationBookByStudent turns on the activity's refresh spinner, builds an authorized
 * Retrofit call for the current child and language, and enqueues it. The response is parsed in two
 * steps with Gson, first into a generic success envelope and then its data into
 * EvaluationBookByStudentRes. Every path out of the callback turns the spinner off: success, an
 * unsuccessful envelope, a parse error, or a network failure. The presenter holds the concrete
 * activity rather than the contract type because it touches swipeContainer directly.
 */
package com.ixmenia.cyc.MVP.EvaluationBook.EvaluationBookStudentMonthList;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.EvaluationBook.EvaluationBookByStudentRes;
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

public class EvaluationBookStudentMonthListPresenter implements EvaluationBookStudentMonthListContract.Presenter {
    EvaluationBookStudentMonthListActivity mView;

    public EvaluationBookStudentMonthListPresenter(EvaluationBookStudentMonthListContract.View mView) {
        // Any View that is not this activity throws ClassCastException at this cast.
        this.mView = (EvaluationBookStudentMonthListActivity) mView;
    }

    @Override
    public void getEvaluationBookByStudent() {
        // Turned on even for a swipe refresh, where the spinner is already showing.
        mView.swipeContainer.setRefreshing(true);

        int studentId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getId();
        Log.d("EvalBookTag", "getEvaluationBookByStudent studentId: " + studentId);

        // The token is read from shared preferences, using the activity as the Context, and
        // prefixed with the Bearer scheme.
        String authToken = "Bearer " + SharedPreference.getUserToken(mView);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .getEvaluationBookByStudent(authToken, LanguageManager.getLanguagePref(), studentId);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses, and JSONObject then
                    // throws, so that case ends in the catch below.
                    JSONObject jsonObject = new JSONObject(response.body());
                    Gson gson = new Gson();
                    ResponseObjectData dataRes = gson.fromJson(jsonObject.toString(), new TypeToken<ResponseObjectData>() {}.getType());
                    if (dataRes.isSuccess()){
                        // The envelope's data field is untyped, so it is written back to JSON and
                        // parsed again into the concrete response type.
                        EvaluationBookByStudentRes mData = gson.fromJson(gson.toJson(dataRes.getData()), new TypeToken<EvaluationBookByStudentRes>() {}.getType());
                        Log.d("EvalBookTag", "getEvaluationBookByStudentSuccess: " + gson.toJson(mData));

                        // An exception here, for example from a missing month list, skips the view
                        // update; the catch only logs it and stops the spinner.
                        Log.d("EvalBookTag", "getEvaluationBookByStudentSize: " + mData.getEvaluationBookStudent().size());
                        for (EvaluationBookStudent bookStudent : mData.getEvaluationBookStudent()) {
                            Log.d("EvalBookTag", "bookStudent: " + gson.toJson(bookStudent));
                        }

                        if (mView != null) {
                            mView.getEvaluationBookByStudentSuccess(mData);
                        }
                    }

                    // Runs whether or not isSuccess was true, so an unsuccessful envelope stops
                    // the spinner without changing the view.
                    if (mView != null) {
                        mView.swipeContainer.setRefreshing(false);
                    }
                }
                catch (Exception e) {
                    Log.d("EvalBookTag", "getEvaluationBookStudentListError: " + e.toString());

                    if (mView != null) {
                        mView.swipeContainer.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("EvalBookTag", "getEvaluationBookStudentListFail: " + t.toString());

                if (mView != null) {
                    mView.swipeContainer.setRefreshing(false);
                }
            }
        });

    }
}
