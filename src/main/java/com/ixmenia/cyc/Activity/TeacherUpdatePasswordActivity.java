/*
 * Runs a screen where a teacher changes their password. Three text fields feed one shared watcher
 * that enables the update button only while every field is non-empty. A click on that button first
 * checks that the two new-password entries match, then sends the old and new passwords with the
 * stored bearer token through a Retrofit call. A blur overlay and spinner cover the screen during
 * the call, and the result, a server message or a generic error is shown as an Alerter banner.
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

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherUpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText renewPassword;
    private Context context;
    private View vBlur;
    private RotateLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout draw under the status bar; the rest of the layout must allow for that
        // space.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Kept so the asynchronous callback path can still read the saved token via
        // SharedPreference.
        context = this;
        setContentView(R.layout.activity_change_password_teacher);
        oldPassword = findViewById(R.id.password_old_password);
        newPassword = findViewById(R.id.password_new_password);
        renewPassword = findViewById(R.id.password_retype_new_password);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);


        // All three fields share one watcher, so an edit in any of them re-checks whether the
        // button may be used.
        oldPassword.addTextChangedListener(textListener);
        newPassword.addTextChangedListener(textListener);
        renewPassword.addTextChangedListener(textListener);

        oldPassword.setTypeface(Typeface.SERIF);
        newPassword.setTypeface(Typeface.SERIF);
        renewPassword.setTypeface(Typeface.SERIF);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.password_update_password).setOnClickListener(this);
        // Returning true consumes the touch, so a tap on empty space only hides the keyboard and
        // drops focus from every field.
        findViewById(R.id.container).setOnTouchListener((v, event) -> {
            Utility.hideKeyboard(TeacherUpdatePasswordActivity.this);
            oldPassword.clearFocus();
            newPassword.clearFocus();
            renewPassword.clearFocus();
            return true;
        });

        addAction();
    }

    TextWatcher textListener = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only when all three fields hold at least one character; for
            // example, old "a", new "b" and an empty retype gives alpha 0.4 and a disabled button.
            // A disabled view does not deliver onClick, so updatePassword is not reached from that
            // click.
            if (oldPassword.getText().length() > 0 && newPassword.getText().length() > 0 && renewPassword.getText().length() > 0) {
                findViewById(R.id.password_update_password).setAlpha(1);
                findViewById(R.id.password_update_password).setEnabled(true);
            } else {
                findViewById(R.id.password_update_password).setAlpha((float) 0.4);
                findViewById(R.id.password_update_password).setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };


    private void updatePassword() {
        // Matching is exact and case-sensitive, so "Abc" against "abc" fails and no request is
        // sent; only the mismatch banner appears.
        if (newPassword.getText().toString().equals(renewPassword.getText().toString())) {
            // The overlay and spinner stay visible until one of the two callbacks hides them.
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            // The token is read fresh on each attempt and sent as a bearer Authorization header.
            String auth = "Bearer " + SharedPreference.getUserToken(context);


            ApiService service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
            // The language preference and a form-encoded content type go with the old and new
            // passwords, which are sent as plain field values.
            Call<String> call = service.teacherChangePassword(auth, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded", oldPassword.getText().toString(), newPassword.getText().toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // Retrofit leaves the body null for a non-success HTTP status, so throwing
                        // here sends that case to the generic error banner below.
                        if (response.body() == null) {
                            throw new JSONException("Empty response body");
                        }
                        // Parsing into JSONObject first rejects malformed text with a
                        // JSONException; the object is then turned back into a string for Gson to
                        // map into PasswordResult.
                        JSONObject jsObj = new JSONObject(response.body());
                        Gson son = new Gson();
                        Type type = new TypeToken<PasswordResult>() {
                        }.getType();
                        PasswordResult result = son.fromJson(jsObj.toString(), type);

                        // On failure the server's own message text is shown, not a local string.
                        if (result.isSuccess()) {
                            Alerter.create(TeacherUpdatePasswordActivity.this)
                                    .setTitle(getString(R.string.congratulations))
                                    .setText(getString(R.string.password_successfully_updated))
                                    .setBackgroundColorInt(Color.getColor("#425475"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        } else {
                            Alerter.create(TeacherUpdatePasswordActivity.this)
                                    .setTitle(getString(R.string.wrong))
                                    .setText(result.getMessage())
                                    .setBackgroundColorInt(Color.getColor("#425475"))
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } catch (JSONException e) {
                        // Any JSONException, including the empty-body case above, ends in the same
                        // generic error banner.
                        e.printStackTrace();
                        Alerter.create(TeacherUpdatePasswordActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#425475"))
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                    }
                    // Runs after whichever banner was shown, so the overlay and spinner are
                    // cleared on every path through onResponse.
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network or conversion failure clears the overlay first, then shows the
                    // generic error.
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    Alerter.create(TeacherUpdatePasswordActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#425475"))
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
            });

        } else {
            Alerter.create(TeacherUpdatePasswordActivity.this)
                    .setTitle(getString(R.string.wrong))
                    .setText(getString(R.string.new_password_must_match))
                    .setBackgroundColorInt(Color.getColor("#425475"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
        }
    }


    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without sending anything; the update button starts the match
        // check and request.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.password_update_password:
                updatePassword();
                break;
        }

    }
}
