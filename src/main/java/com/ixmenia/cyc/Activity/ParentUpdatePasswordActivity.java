/*
 * Lets a signed-in parent change the password by entering the old password and the new one twice.
 * One TextWatcher enables the update button at full opacity while all three fields are non-empty,
 * and a touch on the container hides the keyboard and clears focus. The button runs
 * updatePassword, which compares the two new-password entries locally before it sends an
 * authenticated form-encoded request with the old and new values. The reply is parsed into
 * PasswordResult and reported in an Alerter banner, using the server's own message on refusal,
 * while the blur overlay and spinner cover the screen during the request.
 */
package com.ixmenia.cyc.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.PasswordResult;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentUpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private EditText oldPassword, newPassword, renewPassword;
    private View vBlur;
    private RotateLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_change_password);

        oldPassword      = findViewById(R.id.password_old_password);
        newPassword      = findViewById(R.id.password_new_password);
        renewPassword    = findViewById(R.id.password_retype_new_password);
        vBlur            = findViewById(R.id.view_blur);
        loading          = findViewById(R.id.rotateLoading);

        // One watcher serves all three fields because its check reads every field directly rather
        // than the edited text passed to it.
        oldPassword.addTextChangedListener(textListener);
        newPassword.addTextChangedListener(textListener);
        renewPassword.addTextChangedListener(textListener);

        oldPassword.setTypeface(Typeface.SERIF);
        newPassword.setTypeface(Typeface.SERIF);
        renewPassword.setTypeface(Typeface.SERIF);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.password_update_password).setOnClickListener(this);
        // Returning true consumes the touch, so taps on empty space only dismiss the keyboard and
        // take focus away from the three fields.
        findViewById(R.id.container).setOnTouchListener((view, event) -> {
            Utility.hideKeyboard(this);
            oldPassword.clearFocus();
            newPassword.clearFocus();
            renewPassword.clearFocus();
            return true;
        });
    }

    /**
     * Built as a field initialiser before onCreate runs, but its callbacks fire only after the
     * EditText fields are assigned and the listeners are attached.
     */
    TextWatcher textListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only emptiness is checked here; old "a", new "b", retype "c" still enables the
            // button, and the mismatch is caught later in updatePassword.
            if (oldPassword.getText().length() > 0
                    && newPassword.getText().length() > 0
                    && renewPassword.getText().length() > 0) {
                findViewById(R.id.password_update_password).setAlpha(1f);
                findViewById(R.id.password_update_password).setEnabled(true);
            } else {
                // After an edit leaves any field empty, the button is dimmed and disabled so it
                // receives no clicks.
                findViewById(R.id.password_update_password).setAlpha(0.4f);
                findViewById(R.id.password_update_password).setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void updatePassword() {
        // The comparison is exact, so a trailing space makes the entries differ; on a mismatch no
        // request is sent and only the must-match alert appears.
        if (newPassword.getText().toString().equals(renewPassword.getText().toString())) {
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            String token = "Bearer " + SharedPreference.getUserToken(context);
            ApiService api = RetrofitBuilder.buildRetrofit().create(ApiService.class);
            // The old and new passwords go as form values along with the Bearer token and the
            // current language preference.
            Call<String> call = api.parentChangePassword(token,
                    LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded",
                    oldPassword.getText().toString(), newPassword.getText().toString()
            );
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    try {
                        // Any JSONException or NullPointerException raised while parsing or
                        // reading the result ends in the generic error alert instead of crashing.
                        JSONObject jsonObject = new JSONObject(response.body());
                        Gson gson = new Gson();
                        PasswordResult result = gson.fromJson(jsonObject.toString(), new TypeToken<PasswordResult>() {
                        }.getType());
                        // On refusal the server-provided message is shown as it is.
                        if (result.isSuccess()) {
                            Alerter.create(ParentUpdatePasswordActivity.this)
                                    .setTitle(getString(R.string.congratulations))
                                    .setText(getString(R.string.password_successfully_updated))
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        } else
                            Alerter.create(ParentUpdatePasswordActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(result.getMessage())
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        Alerter.create(ParentUpdatePasswordActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                    }
                    // These lines run after both the result alerts and the catch branch, so the
                    // overlay is cleared whatever the reply held.
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A transport failure gets the same generic alert as an unreadable reply.
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    Alerter.create(ParentUpdatePasswordActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
            });
        } else {
            Alerter.create(ParentUpdatePasswordActivity.this)
                    .setTitle(getString(R.string.wrong))
                    .setText(getString(R.string.new_password_must_match))
                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.password_update_password:
                updatePassword();
                break;
            default:
                break;
        }
    }
}
