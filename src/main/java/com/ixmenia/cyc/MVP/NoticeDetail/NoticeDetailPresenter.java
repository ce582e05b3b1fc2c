/*
 * Fetches one notice by id through Retrofit and reports the result to the view: the parsed data on
 * success, or a failure call otherwise. The constructor casts the view to NoticeDetailActivity,
 * which also serves as the Context for reading the stored user token. The request sends a bearer
 * token, the language preference and a JSON content type. The response string is turned into a
 * NoticeDetailResult with Gson.
 */
package com.ixmenia.cyc.MVP.NoticeDetail;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.NoticeDetailResult;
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

public class NoticeDetailPresenter implements NoticeDetailContract.Presenter {

    /**
     * Holds the concrete activity, so the constructor requires the passed view to be a
     * NoticeDetailActivity or it throws ClassCastException.
     */
    NoticeDetailActivity mView;

    public NoticeDetailPresenter(NoticeDetailContract.View view) {
        mView = (NoticeDetailActivity) view;
    }

    @Override
    public void getNoticeDetail(Integer notiId) {
        // The stored token is read with the activity as Context and prefixed with "Bearer ".
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // notiId must be non-null, because toString() is called on it before the request is
        // queued.
        apiService.getNoticeById(token, LanguageManager.getLanguagePref(), "application/json", notiId.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // The body is parsed as a JSON object and then handed to Gson. A missing
                            // body or one that is not a JSON object is logged where relevant and
                            // reported to the failure callback with null.
                            if (response.body() == null) {
                                mView.getNoticeDetailFailed(null);
                                return;
                            }
                            JSONObject json = new JSONObject(response.body());
                            Gson gson = new Gson();
                            NoticeDetailResult result = gson.fromJson(json.toString(), new TypeToken<NoticeDetailResult>() {
                            }.getType());
                            // A parsed result whose data is null goes to the failure callback with
                            // the result itself, unlike the other failure paths, which pass null.
                            if (result != null && result.getData() != null) {
                                mView.getNoticeDetailSuccess(result.getData());
                            } else {
                                mView.getNoticeDetailFailed(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mView.getNoticeDetailFailed(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // The throwable is dropped, so the view cannot tell a network error from
                        // an empty body.
                        mView.getNoticeDetailFailed(null);
                    }
                });
    }

}
