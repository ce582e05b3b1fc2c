/*
 * Fetches one named setting from the API and sends its value to the contact-support view. The
 * reply is checked as a JSON object and read into a CodeResult. Its data value then goes to the
 * phone callback when the name equals PHONE, and to the email callback otherwise. Parse failures
 * and transport failures both end in getSettingError.
 */
package com.ixmenia.cyc.MVP.Login.ContactSupport;

import com.ixmenia.cyc.Model.CodeResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContactSupportPresenter implements ContactSupportContract.Presenter {
    ContactSupportFragment mView;

    ContactSupportPresenter(ContactSupportContract.View view) {
        // Casts to the fragment, so only ContactSupportFragment works here; the package-private
        // constructor limits creation to this package.
        mView = (ContactSupportFragment) view;
    }

    @Override
    public void getSetting(final String name) {
        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        // The request carries only the setting name, with no token or language argument.
        retrofit.create(ApiService.class).getMapKey(name).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    CodeResult codeResult = new Gson().fromJson(jsonObject.toString(), new TypeToken<CodeResult>() {
                    }.getType());
                    // Despite its name, this holds whichever setting was requested, including the
                    // email value.
                    String phone = codeResult.getData().getValue();
                    Log.d("appdev", "getSetting: " + phone);

                    // Any name other than PHONE, not only EMAIL, takes the email branch.
                    if (name.equals(ContactSupportFragment.PHONE)) {
                        mView.getPhoneSuccess(phone);
                    } else {
                        mView.getEmailSuccess(phone);
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    // A parse failure, a null body or a null getData() reports the error
                    // to the view.
                    mView.getSettingError();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure triggers the same error callback as a bad reply, so the view
                // cannot tell the two apart.
                mView.getSettingError();
            }
        });
    }
}
