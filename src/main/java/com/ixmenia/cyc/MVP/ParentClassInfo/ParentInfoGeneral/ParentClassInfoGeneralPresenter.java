/*
 * Loads the detail of the class that belongs to the currently selected child and hands it to the
 * fragment. getClassDetail shows the activity's loading indicator and sends an authenticated
 * request asynchronously through Retrofit. The indicator is hidden on either outcome. For a
 * non-empty body, the JSON text is parsed with Gson into ClassDetailResult, and its data is passed
 * to the fragment.
 */
package com.ixmenia.cyc.MVP.ParentClassInfo.ParentInfoGeneral;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.ClassDetailResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentClassInfoGeneralPresenter implements ParentClassInfoGeneralContract.Presenter {
    private ParentClassInfoGeneralFragment mView;

    public ParentClassInfoGeneralPresenter(ParentClassInfoGeneralContract.View mView) {
        // The view must be a ParentClassInfoGeneralFragment, because the presenter reaches its
        // mActivity and context directly.
        this.mView = (ParentClassInfoGeneralFragment) mView;
    }

    @Override
    public void getClassDetail() {
        // Relies on the fragment's mActivity already being set, which holds when this runs from
        // onResume.
        mView.mActivity.showLoading(null, null);

        // The class id comes from the child at the globally selected index, so that index must lie
        // within the child list.
        int idClass = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getClassId();
        final String token = "Bearer " + SharedPreference.getUserToken(mView.getContext());
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);

        Call<String> call = apiService.getClassDetail(token, LanguageManager.getLanguagePref(),
                "application/json", String.valueOf(idClass));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mView.mActivity.hideLoading();
                // An empty body ends here with no callback, so the fragment keeps its earlier
                // data.
                if (response.body() == null) {
                    return;
                }
                try {
                    // JSONObject parses the body first, so malformed text is caught as
                    // JSONException and logged. Gson then maps the re-serialized text.
                    JSONObject rs = new JSONObject(response.body());
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    TypeToken<ClassDetailResult> token = new TypeToken<ClassDetailResult>() {
                    };
                    ClassDetailResult classDetailResult = gson.fromJson(rs.toString(), token.getType());
                    mView.onGetClassdetailSuccess(classDetailResult.getData());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure only the loading indicator is hidden, and the view is not notified.
                mView.mActivity.hideLoading();
            }
        });
    }
}
