/*
 * Sends user feedback to the server from a form with a message field plus school-name and phone
 * fields. sendEmail validates the form and chooses between the authenticated contact call for
 * signed-in users and the anonymous one for visitors, who must also fill in the school name and
 * phone. sendMessage shows a loading indicator and posts a ContactModel. The server's message then
 * appears in a dialog whose OK button or cancel hides the loading, and on success OK also clears
 * the fields.
 */
package com.ixmenia.cyc.Activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixmenia.cyc.Global.LayoutId;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.ContactModel;
import com.ixmenia.cyc.Model.ReportResult;
import com.ixmenia.cyc.R;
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

public class SuggestForAppActivity extends BaseActivity implements View.OnClickListener {

    private EditText content, tvPhoneNo, tvSchoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend underneath the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(LayoutId.suggestForApp);

        content             = findViewById(R.id.suggest_content);
        tvPhoneNo           = findViewById(R.id.tv_phoneNo);
        tvSchoolName        = findViewById(R.id.tv_schoolName);

        // Signed-in users don't need the school name and phone; INVISIBLE hides the fields but
        // keeps their space in the layout.
        if(isAuthorized()) {
            tvSchoolName.setVisibility(View.INVISIBLE);
            tvPhoneNo.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.suggest_send_to_awesome).setOnClickListener(this);
        findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so taps on the background only hide the
                // keyboard.
                Utility.hideKeyboard(SuggestForAppActivity.this);
                return true;
            }
        });
    }

    private void sendEmail() {
        ContactModel model = new ContactModel();
        model.setMessage(content.getText().toString());
        model.setPhone(tvPhoneNo.getText().toString());
        model.setName(tvSchoolName.getText().toString());
        // The message is checked first, so an empty message is the only error reported even when
        // other fields are empty too; visitors are then checked for name before phone. Only
        // exactly empty strings fail, so text made of spaces passes.
        if (!model.getMessage().equals("")) {
            if(isAuthorized()) sendMessage(model, false);
            else if(model.getName().equals("")) showToast("Vui lòng nhập tên trường");
            else if(model.getPhone().equals("")) showToast("Vui lòng nhập số điện thoại liên hệ.");
            else sendMessage(model, true);
        }
        else {
            showToast("Vui lòng nhập nội dung.");
        }
    }

    private void sendMessage(ContactModel model, boolean isVisitor) {
        String token = "Bearer " + SharedPreference.getUserToken(SuggestForAppActivity.this);
        ApiService api = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // The authenticated call is built first and then replaced for visitors; a Retrofit Call
        // sends nothing until it is enqueued, so the discarded one makes no request.
        Call<String> call = api.contact(token, LanguageManager.getLanguagePref(), model);

        if(isVisitor) call = api.contactAnonymous(LanguageManager.getLanguagePref(), model);
        showLoading("Đang gửi đi", "Vui lòng đợi...");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A code other than 200 or a missing body only hides the loading, with no message
                // to the user.
                if (response.code() == 200 && response.body() != null) {
                    JSONObject jsonObject = null;
                    try {
                        // Text that does not parse as JSON also ends silently after the loading is
                        // hidden.
                        jsonObject = new JSONObject(response.body());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        return;
                    }
                    Gson gson = new Gson();
                    ReportResult result = gson.fromJson(jsonObject.toString(), new TypeToken<ReportResult>() {
                    }.getType());
                    String msg = "";
                    // The dialog title switches between the success string and the generic title
                    // string; the body is the server's message either way.
                    if (result.isSuccess()) msg = getString(R.string.success);
                    else msg = getString(R.string.title);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SuggestForAppActivity.this);
                    builder.setTitle(msg);
                    builder.setMessage(result.getMessage());
                    // The loading indicator stays behind the dialog until OK is pressed or the
                    // dialog is cancelled. The form is cleared only after a successful send.
                    builder.setNegativeButton(getString(R.string.button_ok), (dialog, which) -> {
                        if (result.isSuccess()) {
                            content.setText("");
                            tvPhoneNo.setText("");
                            tvSchoolName.setText("");
                        }
                        hideLoading();
                    });
                    builder.setOnCancelListener(d -> hideLoading());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures likewise only hide the loading.
                hideLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.suggest_send_to_awesome:
                sendEmail();
                break;
        }
    }
}
