/*
 * Fetches the EduPay transfer QR for an invoice and hands it to the QR screen. getEduPayQR posts
 * the invoice id, request date and signature with a Bearer token and the language preference. It
 * then parses the JSON string reply into a response envelope and converts its payload into
 * EduPayQRRes. A success needs both the envelope's flag and a non-null payload.
 */
package com.ixmenia.cyc.MVP.Tuition.EduPay;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.PaymentMethodRes.EduPayQRRes;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every outcome ends with hideLoading and either getEduPayQRSuccess or getEduPayQRError, unless
 * the screen is already destroyed.
 */
public class EduPayPresenter implements EduPayContract.Presenter {
    /**
     * The concrete activity is needed for isDestroyed and for reading string resources.
     */
    EduPayQRActivity mView;

    public EduPayPresenter(EduPayQRActivity mView) {
        this.mView = mView;
    }

    @Override
    public void getEduPayQR(int invoiceId, String requestDate, String signature) {
        mView.showLoading(null, null);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).genQRCodeEduPay(
                token, LanguageManager.getLanguagePref(), invoiceId, requestDate, signature);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A screen closed before the reply arrived takes no dialog or Glide call.
                if (mView.isDestroyed()) {
                    return;
                }
                JSONObject dataObj = null;
                try {
                    // For a non-2xx reply body() is null, so after this toast the parse below
                    // throws. The catch then also calls getEduPayQRError with the exception's
                    // message.
                    if(response.code() != 200){
                        if (mView != null) {
                            mView.hideLoading();
                            mView.showToast(response.message());
                        }
                    }
                    dataObj = new JSONObject(response.body());
                    Gson gson2 = new Gson();
                    Type dataType = new TypeToken<ResponseObjectData>() {}.getType();
                    Log.d("qrdev", "getEduPayQR: " + response.body());
                    ResponseObjectData objectData = gson2.fromJson(dataObj.toString(), dataType);
                    // Gson writes a null payload as "null", which parses back to null, so a
                    // missing payload takes the error branch with the server's message.
                    EduPayQRRes eduPayQRRes = gson2.fromJson(gson2.toJson(objectData.getData()),
                            new TypeToken<EduPayQRRes>() {}.getType());
                    if (objectData.isSuccess() && eduPayQRRes != null) {
                        // getEduPayQRSuccess decodes Base64 inside this try, so a malformed QR
                        // string lands in the catch and becomes an error message.
                        mView.getEduPayQRSuccess(eduPayQRRes);
                    }
                    else {
                        mView.getEduPayQRError(objectData.getMessage());
                    }
                    if (mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.hideLoading();
                        mView.getEduPayQRError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("qrdev", "getEduPayQR Error: " + t.toString());
                if (mView != null && !mView.isDestroyed()) {
                    mView.hideLoading();
                    // The message and the localized retry hint are joined with CRLF, e.g.
                    // "Error:timeout" with the hint on the next line.
                    mView.getEduPayQRError("Error:" + t.getMessage() + "\r\n" + mView.getString(R.string.please_try_again_later));
                }
            }
        });
    }
}
