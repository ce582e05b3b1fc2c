/*
 * Fetches one tuition record by id and hands it to the detail screen. getTuitionDetail shows
 * loading, sends the id with a bearer header built from the stored user token and the language
 * preference, then parses the JSON envelope with Gson. On success the envelope's data is converted
 * to TuitionDetailRes and passed to the view; otherwise the server message is shown and the screen
 * is dismissed. A network failure only hides the loading indicator.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionDetail;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Model.TuitionRes.TuitionDetailRes;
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

public class TuitionDetailPresenter  implements TuitionDetailContract.Presenter {
    TuitionDetailActivity mView;

    public TuitionDetailPresenter(TuitionDetailContract.View mView) {
        // The cast means the constructor throws ClassCastException for any View that is not a
        // TuitionDetailActivity; the concrete type is needed for showLoading, showToast and
        // detailDismiss.
        this.mView = (TuitionDetailActivity) mView;
    }

    @Override
    public void getTuitionDetail(String id) {
        mView.showLoading(null,null);
        String bearerToken = "Bearer " + SharedPreference.getUserToken(mView);
        Log.d("appdev","getTuitionDetailParam: " +  id);
        RetrofitBuilder.buildRetrofit().create(ApiService.class).getTuitionDetail(bearerToken, LanguageManager.getLanguagePref(), String.valueOf(id)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jb = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("appdev","getTuitionDetailRes: " +response.body());
                    ResponseObjectData baseRes = gson.fromJson(jb.toString(), new TypeToken<ResponseObjectData>(){}.getType());
                    if(baseRes.isSuccess()) {
                        // getData comes back as generic Gson structures, so it is serialized back
                        // to JSON and parsed again to get a typed TuitionDetailRes.
                        TuitionDetailRes tuitionDetailRes = gson.fromJson(gson.toJson(baseRes.getData()), new TypeToken<TuitionDetailRes>(){}.getType());
                        mView.getTuitionDetailSuccess(tuitionDetailRes);
                    } else {
                        mView.showToast(baseRes.getMessage());
                        mView.detailDismiss();
                    }
                    // Reached after both the success branch and the unsuccessful-envelope branch,
                    // so loading is hidden either way.
                    if(mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    // A null body or malformed JSON lands here. Loading is hidden, the HTTP status
                    // message is shown and the detail screen is dismissed.
                    e.printStackTrace();
                    if(mView != null) {
                        mView.hideLoading();
                        mView.showToast(response.message());
                        mView.detailDismiss();
                    }
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The screen stays open with no message when the request itself fails.
                if(mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }
}
