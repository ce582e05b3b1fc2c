/*
 * Runs the payment-method screen's server calls. Each method shows the view's loading indicator,
 * sends a request with a Bearer header built from the stored user token plus the language
 * preference, and handles the reply in a Retrofit callback. Replies come as raw JSON strings,
 * which JSONObject checks and Gson maps into a response envelope. A parsed reply, an exception
 * inside the try and a transport failure all end in hideLoading. The methods share only the mView
 * reference and keep no state between calls.
 */
package com.ixmenia.cyc.MVP.Tuition.ChooseTypeToPay;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Model.PaymentMethodRes.PaymentMethodRes;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Model.ResponseData.VNPTInitResponseData;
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

public class ChooseTypeToPayPresenter implements ChooseTypeToPayContract.Presenter {
    ChooseTypeToPayActivity mView;
    public ChooseTypeToPayPresenter(ChooseTypeToPayContract.View mView) {
        // Holding the concrete activity lets the presenter call the activity's own methods and
        // pass it to SharedPreference.getUserToken; the cast throws ClassCastException for any
        // other View implementation.
        this.mView = (ChooseTypeToPayActivity)mView;
    }

    @Override
    public void getPaymentMethods(String invoiceId) {
        mView.showLoading(null, null);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Log.d("paydev","getPaymentMethodsParam: " + invoiceId);
        // String.valueOf on a String argument resolves to valueOf(Object), so a null id is sent as
        // the text "null".
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).getPaymentMethods(
        token, LanguageManager.getLanguagePref(), String.valueOf(invoiceId));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject dataObj = null;
                try {
                    // For a non-2xx response Retrofit leaves body() null, so this parse throws and
                    // the catch hides the loading indicator and shows the HTTP status message.
                    dataObj = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("paydev","getPaymentMethodsRes: " + response.body());
                    ResponseObjectData objectData = gson.fromJson(dataObj.toString(),
                            new TypeToken<ResponseObjectData>() {
                            }.getType());
                    // When the envelope reports failure, nothing reaches the view and the server
                    // message is dropped; the view only loses its loading indicator.
                    if (objectData.isSuccess()) {
                        // The payload is serialized back to JSON and parsed again so that it
                        // becomes a typed PaymentMethodRes.
                        PaymentMethodRes paymentMethodRes = gson.fromJson(gson.toJson(objectData.getData()),
                                new TypeToken<PaymentMethodRes>() {
                                }.getType());
                        // An exception thrown inside this view callback is caught below too, so
                        // the view then gets a toast with response.message() even though the reply
                        // parsed.
                        mView.getPaymentMethodsSuccess(paymentMethodRes);
                    }
                    if (mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showToast(response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Retrofit reports transport and conversion errors here; they are only logged, so
                // the user sees no message.
                Log.d("paydev","getPaymentMethodsError: " + t.toString());
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    @Override
    public void momoPaymentServerRequest(String invoiceId, String appdata, String customerNumber) {
        mView.showLoading(null, null);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Log.d("paydev","momoPaymentServerRequestParams" + "  invoiceId: " + invoiceId
                + "  appData: " + appdata + "    customerNumber: " + customerNumber);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).momoPaymentRequest(
                token, LanguageManager.getLanguagePref(), invoiceId, appdata, customerNumber);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("paydev","momoPaymentServerRequestRes: " + response.body());
                    ResponseObjectData objectData = gson.fromJson(dataObj.toString(),
                            new TypeToken<ResponseObjectData>() {
                            }.getType());
                    // Both branches pass the server's message text, so the outcome is carried only
                    // by which view callback is called.
                    if (objectData.isSuccess()) {
                        mView.momoPaymentServerSuccess(objectData.getMessage());
                    } else {
                        mView.momoPaymentServerFail(objectData.getMessage());
                    }
                    if (mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    // Unlike getPaymentMethods, a parse error here shows no toast.
                    e.printStackTrace();
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("paydev","momoPaymentServerRequestError: " + t.toString());
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * Unlike the contract methods, this takes an int invoice id and passes it to the API as a
     * number.
     */
    public void initVNPTPay(int invoiceId) {
        mView.showLoading(null, null);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).vnptPaymentRequest(
                token, LanguageManager.getLanguagePref(), invoiceId);
        Log.d("paydev", "VNPTPaymentServerRequest begin");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("paydev","VNPTPaymentServerRequestRes: " + response.body());
                    VNPTInitResponseData objectData = gson.fromJson(dataObj.toString(),
                            new TypeToken<VNPTInitResponseData>() {
                            }.getType());
                    // The success flag and RedirectURL go to the view together, so the view
                    // decides what to do on failure. If the data is null or the lookup returns
                    // null, the call throws and the catch only hides loading without notifying the
                    // view.
                    mView.vnptPayInitSuccess(objectData.isSuccess(),objectData.getData().get("RedirectURL").toString());
                    if (mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("paydev","NVPTPaymentServerRequestError: " + t.toString());
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * Asks the server for the outcome of a VNPT payment, reading the reply with the same
     * VNPTInitResponseData shape.
     */
    public void checkVNPTPayTrans(int invoiceId){
        mView.showLoading(null, null);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).vnptCheckTransRequest(
                token, LanguageManager.getLanguagePref(), invoiceId);
        Log.d("paydev", "VNPTPaymentServerRequest begin");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("paydev","VNPTCheckTransRequestRes: " + response.body());
                    VNPTInitResponseData objectData = gson.fromJson(dataObj.toString(),
                            new TypeToken<VNPTInitResponseData>() {
                            }.getType());
                    // Comparing the string form accepts both a JSON true and the string "true".
                    // Any other value leaves the screen open, and so does a missing key, whose
                    // toString throws into the catch.
                    if(objectData.getData().get("IsPaymentSuccess").toString().equals("true"))
                    {
                        mView.dismis();
                    }
                    if (mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("paydev","NVPTPaymentServerRequestError: " + t.toString());
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }

    /**
     * The id is sent as its decimal string, e.g. 42 becomes "42".
     */
    public void checkEPayTrans(int _currentInvoiceId){
        mView.showLoading(null, null);
        String token = "Bearer " + SharedPreference.getUserToken(mView);
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).ePayCheckTransRequest(
                token, LanguageManager.getLanguagePref(), String.valueOf(_currentInvoiceId));
        Log.d("paydev", "EPayPaymentServerRequest begin");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(response.body());
                    Gson gson = new Gson();
                    Log.d("paydev","EPayCheckTransRequestRes: " + response.body());
                    VNPTInitResponseData objectData = gson.fromJson(dataObj.toString(),
                            new TypeToken<VNPTInitResponseData>() {
                            }.getType());
                    // Parsing through Double accepts both "0" and "0.0", the form a JSON number
                    // takes when Gson reads it into an untyped value. A non-numeric code throws
                    // NumberFormatException, and the catch only hides loading.
                    Double code = Double.valueOf(objectData.getData().get("code").toString());
                    // intValue truncates toward zero, so any code strictly between -1 and 1, e.g.
                    // 0.7, counts as 0 and closes the screen.
                    if(code.intValue()==0)
                    {
                        mView.dismis();
                    }
                    if (mView != null) {
                        mView.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("paydev","EPayPaymentServerRequestError: " + t.toString());
                if (mView != null) {
                    mView.hideLoading();
                }
            }
        });
    }
}
