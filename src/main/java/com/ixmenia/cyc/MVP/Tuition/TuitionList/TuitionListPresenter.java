/*
 * Loads the tuition bills of the currently selected child and passes them to the list screen.
 * getTuitionList shows loading and takes the child id from the application-wide child list and
 * selected index. It sends that id with a bearer token and the language preference, parses the
 * envelope with Gson and converts each data element to TuitionRes. Every outcome hides loading and
 * stops the refresh spinner through the activity's public srlReload. The view is notified only on
 * success, so an unsuccessful envelope leaves the shown list unchanged without any message.
 */
package com.ixmenia.cyc.MVP.Tuition.TuitionList;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ResponseData.ResponseArrayData;
import com.ixmenia.cyc.Model.TuitionRes.TuitionRes;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TuitionListPresenter  implements TuitionListContract.Presenter {
    TuitionListActivity mView;

    public TuitionListPresenter(TuitionListContract.View mView) {
        // The cast ties this presenter to TuitionListActivity, since it uses srlReload and the
        // loading and toast methods directly.
        this.mView = (TuitionListActivity) mView;
    }

    @Override
    public void getTuitionList() {
        mView.showLoading(null,null);
        // The id of the child at the selected index, which is the same child shown in the activity
        // header.
        int childID = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getId();
        String bearerToken = "Bearer " + SharedPreference.getUserToken(mView);
        Log.d("appdev","getTuitionListParam: " +  childID);
        RetrofitBuilder.buildRetrofit().create(ApiService.class).getTuitionList(bearerToken, LanguageManager.getLanguagePref(), String.valueOf(childID)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jb = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("appdev","getTuitionListRes: " +response.body());
                    ResponseArrayData baseRes = gson.fromJson(jb.toString(), new TypeToken<ResponseArrayData>(){}.getType());
                    // Unlike the detail presenter, an unsuccessful envelope here shows no message
                    // and closes nothing.
                    if(baseRes.isSuccess()) {
                        List<TuitionRes> tuitionResList = new ArrayList<>();
                        for(Object json : baseRes.getData()) {
                            // Each element is a generic Gson structure, so it is serialized and
                            // parsed again; a data array of three elements yields three TuitionRes
                            // in the same order.
                            TuitionRes tuitionRes = gson.fromJson(gson.toJson(json), new TypeToken<TuitionRes>(){}.getType());
                            tuitionResList.add(tuitionRes);
                        }
                        mView.getTuitionListSuccess(tuitionResList);
                    }
                    if(mView != null) {
                        mView.hideLoading();
                        mView.srlReload.setRefreshing(false);
                    }
                } catch (Exception e) {
                    // A null body or malformed JSON leaves the current list unchanged, and the HTTP
                    // status message is shown.
                    e.printStackTrace();
                    if(mView != null) {
                        mView.hideLoading();
                        mView.srlReload.setRefreshing(false);
                        mView.showToast(response.message());
                    }
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if(mView != null) {
                    mView.hideLoading();
                    mView.srlReload.setRefreshing(false);
                }
            }
        });
    }
}
