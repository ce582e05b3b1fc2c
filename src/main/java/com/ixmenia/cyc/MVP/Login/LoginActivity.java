/*
 * Drives a three-stage sign-in screen: a ten-digit phone number with a teacher or parent choice,
 * then a six-digit OTP, then a password that either logs in an existing account or sets a new one
 * with a retype check. Typing goes into hidden EditTexts whose TextWatchers keep saved copies of
 * the text and copy each character into a row of single-digit TextViews, and those TextViews are
 * concatenated again when a request is built. Every request goes through RetrofitBuilder and
 * ApiService as a String body, which is parsed with JSONObject and then Gson while a blur view and
 * a RotateLoading cover the screen. Shared flags such as isMembership, isForgetPassword,
 * isInOTPProgress and the two isBackTo flags decide which request a button sends and what back
 * does, and a Handler runnable counts the OTP expiry down once per second. A successful login
 * stores the session values in SharedPreference and replaces this screen with LoadingActivity.
 */
package com.ixmenia.cyc.MVP.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenia.cyc.Activity.LoadingActivity;
import com.ixmenia.cyc.Activity.ParentNewsActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Login.ContactSupport.ContactSupportFragment;
import com.ixmenia.cyc.MVP.Notice.NoticeWebViewActivity;
import com.ixmenia.cyc.Model.CheckOTPResult;
import com.ixmenia.cyc.Model.LoginPhoneResult;
import com.ixmenia.cyc.Model.LoginPhoneResultData;
import com.ixmenia.cyc.Model.PostPasswordResult;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered through this as the click listener for the segment buttons, the phone confirm, OTP
 * submit and password confirm buttons, the resend and forget-password texts and the back button,
 * so onClick routes them all by view id; it is also the touch listener of the main layout, where
 * onTouch dismisses the keyboard.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    public static final int MY_PERMISSION_REQUEST = 1001;

    /**
     * Time in milliseconds of the last back press at the phone stage; checkBack exits only if the
     * next press comes within 2000 ms of it. Being static, the value is shared by every instance
     * of this activity in the process, including the one recreated by reLaunchApp.
     */
    private static long back_pressed;

    /**
     * These two flags steer checkBack: while either is true, back returns to the phone stage
     * through resetView; while both are false and the retype box is hidden, back becomes a
     * double-press exit. checkBack treats both flags the same way; forgetPassword sets
     * isBackToInputPassword, and the other stage changes set isBackToInputPhone.
     */
    private boolean isBackToInputPhone = false;
    private boolean isBackToInputPassword = false;
    /**
     * True once the OTP stage has been entered, through switchToSendOTP or a successful
     * getForgetPassword reply. While it holds, confirmPhone and forgetPassword reuse the running
     * OTP flow instead of sending a new request; sendOTP's reply, resetView and a null or
     * unparseable forget-password reply clear it.
     */
    private boolean isInOTPProgress = false;
    /**
     * Current state of each eye toggle: false means the field is masked, which is the starting
     * state, and each tap flips it after swapping the icon and the transformation method.
     */
    private boolean isShowPassword = false;
    private boolean isShowPasswordRetype = false;
    /**
     * True when the account already has a password: set for every teacher and for parents whose
     * phone check reports hasMembership. The password confirm button then calls checkPassword to
     * log in; false makes it call setupNewPassword.
     */
    private boolean isMembership = false;
    /**
     * Picks the handlers on the OTP stage: true sends the code through setNewPasswordForAccount
     * and a resend through getForgetPassword, false uses sendOTP and the checkPhoneNumber resend.
     * resetView leaves it true.
     */
    private boolean isForgetPassword = true;

    /**
     * Last text each hidden field held, written in afterTextChanged. onTextChanged compares its
     * length with the new text to spot a deletion, and the rebuild branches append new input to
     * this copy instead of taking the field's own contents.
     */
    private String currentPhoneText = "";
    private String currentOTPText = "";
    private String currentPasswordText = "";
    private String currentPasswordRetypeText = "";

    /**
     * One-shot flags armed by onTouch: phone while below 10 characters, OTP while below 6,
     * password always; onTouch does not arm the retype flag. When set, the next onTextChanged of
     * that field clears the flag and rebuilds the text from the saved copy, and afterTextChanged
     * also clears the phone and OTP flags at full length or when empty.
     */
    private boolean isCurrentPhoneEditing = false;
    private boolean isCurrentOTPEditing = false;
    private boolean isCurrentPasswordEditing = false;
    private boolean isCurrentPasswordRetypeEditing = false;

    /**
     * Same object as this, kept so anonymous callbacks and helpers can pass it to SharedPreference
     * and Utility.
     */
    private Context context;

    /**
     * Repeating ViewAnimator effects built in onCreate and cancelled right away; the watchers and
     * request methods start them while a button is enabled or a hint's field has focus, and cancel
     * them when that no longer holds.
     */
    private ViewAnimator viewAnimatorForButtonConfirm;
    private ViewAnimator viewAnimatorForButtonResendOTP;
    private ViewAnimator viewAnimatorForButtonCheckPassword;
    private ViewAnimator viewAnimatorForPasswordHint;
    private ViewAnimator viewAnimatorForPasswordRetypeHint;

    private Button btnTeacherSegment;
    private Button btnParentSegment;
    private Button btnConfirmPhone;
    private Button btnResendOTP;
    private Button btnConfirmPassword;
    private Button back;

    private Button btnVN;
    private Button btnEN;

    /**
     * The first, second and third banners and titles belong to the phone, OTP and password stages;
     * switchToPasswordView, switchToSendOTP, forgetPassword, the OTP replies and resetView show
     * and hide them as groups.
     */
    private ImageView imvFirstBanner;
    private ImageView imvSecondBanner;
    private ImageView imvThirdBanner;
    private ImageView imvSeekPassword;
    private ImageView imvSeekPasswordRetype;

    /**
     * vBlur and pLoading are shown together while a phone, OTP or forget-password request is in
     * flight, and every callback of those requests hides both; the password requests swap the
     * confirm button for login_region_process_password instead.
     */
    private View vSegmentBackground;
    private View vBlur;

    private RelativeLayout smTypeSelection;
    private RelativeLayout vBoundPassword;
    private RelativeLayout vBoundPasswordRetype;

    /**
     * Rows holding the digit cells of the phone and OTP stages; they are hidden and shown with the
     * rest of their stage.
     */
    private LinearLayout layoutPhoneNumber;
    private LinearLayout layoutOTP;

    private TextView tvFirstLogin;
    private TextView tvSecondSendOTP;
    private TextView tvThirdSetupNewPassword;
    private TextView tvFirstInputPhone;
    private TextView tvSecondInputOTP;
    private TextView tvThirdInputPassword;
    private TextView tvExpiredOTP;
    private TextView tvResendOTPHandle;
    private TextView tvForgetPassword;
    private TextView inputNewPasswordHint;
    private TextView inputNewPasswordRetypeHint;
    private TextView tvPrivatePolicy;

    private RotateLoading pLoading;

    /**
     * Hidden input that receives the phone digits; phoneWatcher copies each character into the ten
     * TextViews below, and requests rebuild the number by concatenating those TextViews rather
     * than reading this field.
     */
    private EditText etGeneralPhone;
    private TextView etFirstNum;
    private TextView etSecondNum;
    private TextView etThirdNum;
    private TextView etFourthNum;
    private TextView etFifthNum;
    private TextView etSixthNum;
    private TextView etSeventhNum;
    private TextView etEighthNum;
    private TextView etNinthNum;
    private TextView etTenthNum;

    /**
     * Hidden input for the OTP; otpWatcher copies its first six characters into the six TextViews
     * below, which sendOTP and setNewPasswordForAccount concatenate into the code they send.
     */
    private EditText etGeneralOTP;
    private TextView etFirstOTP;
    private TextView etSecondOTP;
    private TextView etThirdOTP;
    private TextView etFourthOTP;
    private TextView etFifthOTP;
    private TextView etSixthOTP;

    /**
     * Only etInputNewPassword is sent to the server; the retype value is only compared with it in
     * checkShowConfirmPassword.
     */
    private EditText etInputNewPassword;
    private EditText etInputNewPasswordRetype;

    /**
     * Created in onCreate on the main thread, so the countDown ticks run on the UI thread. The
     * same instance is used to cancel them, as sendOTP, setNewPasswordForAccount and checkBack do
     * with removeCallbacks(countDown).
     */
    private Handler handler;

    /**
     * Seconds left before the OTP expires, lowered by countDown. defaultCountdownTimer keeps the
     * value the server last sent so a resend can restart from it; both stay 0 until a reply
     * supplies a countdown.
     */
    private int countdownTimer;
    private int defaultCountdownTimer;

    /**
     * Built once per instance from the manufacturer, model and release strings plus the name of
     * the public field of Build.VERSION_CODES at index SDK_INT of getFields(); setupNewPassword
     * and both login calls send it together with osType and osVersion.
     */
    String deviceName = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
    String osType = "Android";
    /**
     * The same VERSION_CODES field name on its own, without the device details.
     */
    String osVersion = Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();

    /**
     * Customer id taken from the OTP check reply; setupNewPassword sends it as a decimal string,
     * so it is still 0 if no OTP reply has set it.
     */
    private int customerId;

    /**
     * One countdown tick: lowers the remaining seconds, shows them, and lets callCountdownOTP
     * queue the next tick or stop at zero. Example: a server value of 3 is shown as 3, then about
     * 1, 2 and 3 seconds later as 2, 1 and 0, and the call made at 0 reveals the resend link.
     */
    Runnable countDown = () -> {
        countdownTimer = countdownTimer -1;
        tvExpiredOTP.setText(getString(R.string.otp_expired,countdownTimer));
        callCountdownOTP();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        context = this;

        handler = new Handler();

        // Every new instance starts as Parent, matching isParentSelected's layout; Teacher is
        // saved only when the teacher segment is tapped, and confirmPhone, checkPassword and the
        // forget-password click all read this value.
        SharedPreference.saveAccountType(context,"Parent");

        btnTeacherSegment = findViewById(R.id.login_button_teacher_segment);
        btnParentSegment = findViewById(R.id.login_button_parent_segment);
        vSegmentBackground = findViewById(R.id.login_view_segment_move);
        smTypeSelection = findViewById(R.id.login_segment_type_selection);
        etFirstNum = findViewById(R.id.login_first_phone_number);
        etSecondNum = findViewById(R.id.login_second_phone_number);
        etThirdNum = findViewById(R.id.login_third_phone_number);
        etFourthNum = findViewById(R.id.login_fourth_phone_number);
        etFifthNum = findViewById(R.id.login_fifth_phone_number);
        etSixthNum = findViewById(R.id.login_sixth_phone_number);
        etSeventhNum = findViewById(R.id.login_seventh_phone_number);
        etEighthNum = findViewById(R.id.login_eighth_phone_number);
        etNinthNum = findViewById(R.id.login_ninth_phone_number);
        etTenthNum = findViewById(R.id.login_tenth_phone_number);
        btnConfirmPhone = findViewById(R.id.login_button_confirm_phone);
        imvFirstBanner = findViewById(R.id.login_imv_first_login_banner);
        imvSecondBanner = findViewById(R.id.login_imv_send_otp_banner);
        imvThirdBanner = findViewById(R.id.login_imv_set_new_password_banner);
        tvFirstLogin = findViewById(R.id.login_title_login);
        tvSecondSendOTP = findViewById(R.id.login_title_send_otp);
        tvThirdSetupNewPassword = findViewById(R.id.login_title_setup_new_password);
        tvFirstInputPhone = findViewById(R.id.login_title_please_input_phone_number);
        tvSecondInputOTP = findViewById(R.id.login_title_please_input_otp_sms);
        tvThirdInputPassword = findViewById(R.id.login_title_please_input_password);
        layoutPhoneNumber = findViewById(R.id.login_list_edit_phone);
        layoutOTP = findViewById(R.id.login_list_edit_otp);
        tvExpiredOTP = findViewById(R.id.login_title_countdown_expired_otp);
        btnResendOTP = findViewById(R.id.login_button_resend_otp);
        etFirstOTP = findViewById(R.id.login_first_num_otp);
        etSecondOTP = findViewById(R.id.login_second_num_otp);
        etThirdOTP = findViewById(R.id.login_third_num_otp);
        etFourthOTP = findViewById(R.id.login_fourth_num_otp);
        etFifthOTP = findViewById(R.id.login_fifth_num_otp);
        etSixthOTP = findViewById(R.id.login_sixth_num_otp);
        etInputNewPassword = findViewById(R.id.login_input_new_password);
        etInputNewPasswordRetype = findViewById(R.id.login_input_new_password_retype);
        btnConfirmPassword = findViewById(R.id.login_button_confirm_password);
        vBoundPassword = findViewById(R.id.login_view_bound_password);
        vBoundPasswordRetype = findViewById(R.id.login_view_bound_password_retype);
        imvSeekPassword = findViewById(R.id.login_seek_password);
        imvSeekPasswordRetype = findViewById(R.id.login_seek_password_retype);
        vBlur = findViewById(R.id.login_view_blur);
        pLoading = findViewById(R.id.login_rotateLoading);
        tvResendOTPHandle = findViewById(R.id.login_title_resend_otp);
        tvForgetPassword = findViewById(R.id.login_title_forget_password);
        etGeneralPhone = findViewById(R.id.login_general_input_phone);
        etGeneralOTP = findViewById(R.id.login_general_input_otp);
        inputNewPasswordHint = findViewById(R.id.login_input_new_password_hint);
        inputNewPasswordRetypeHint = findViewById(R.id.login_input_new_password_retype_hint);
        btnVN = findViewById(R.id.btn_language_vn);
        btnEN = findViewById(R.id.btn_language_en);
        tvPrivatePolicy = findViewById(R.id.tv_private_policy);

        // Gives the expiry label a value of 0 before any OTP reply has set the real countdown.
        tvExpiredOTP.setText(getString(R.string.otp_expired,0));

        btnTeacherSegment.setOnClickListener(this);
        btnParentSegment.setOnClickListener(this);
        btnConfirmPhone.setOnClickListener(this);
        btnResendOTP.setOnClickListener(this);
        btnConfirmPassword.setOnClickListener(this);
        tvResendOTPHandle.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        // Each watcher mirrors its field into the digit cells or hint and enables or disables the
        // matching button; see phoneWatcher, otpWatcher and the two password watchers below.
        etGeneralPhone.addTextChangedListener(phoneWatcher);
        etGeneralOTP.addTextChangedListener(otpWatcher);
        etInputNewPassword.addTextChangedListener(passwordWatcher);
        etInputNewPasswordRetype.addTextChangedListener(passwordRetypeWatcher);
        back = findViewById(R.id.back);
        findViewById(R.id.back).setOnClickListener(this);
        imvSeekPassword.setOnClickListener(seekPassword);
        imvSeekPasswordRetype.setOnClickListener(seekPasswordRetype);

        RelativeLayout mainLayout = findViewById(R.id.login_main_layout);
        // Touches on the background go to onTouch, which hides the keyboard and arms the rebuild
        // flags the watchers read.
        mainLayout.setOnTouchListener(this);

        // start() followed at once by cancel() leaves a built animator that phoneWatcher and
        // resetView can start again later; repeatCount(-1) keeps it repeating until cancel is
        // called.
        viewAnimatorForButtonConfirm = ViewAnimator
                .animate(btnConfirmPhone)
                .tada()
                .repeatCount(-1)
                .start();
        viewAnimatorForButtonConfirm.cancel();

        // Same pattern for the OTP submit button: otpWatcher starts the pulse when six digits are
        // present, and sendOTP and setNewPasswordForAccount cancel it when the request goes out.
        viewAnimatorForButtonResendOTP = ViewAnimator
                .animate(btnResendOTP)
                .pulse()
                .repeatCount(-1)
                .duration(1000)
                .start();
        viewAnimatorForButtonResendOTP.cancel();

        // Bounce on the password confirm button, driven by checkShowConfirmPassword and cancelled
        // when setupNewPassword or checkPassword sends its request.
        viewAnimatorForButtonCheckPassword = ViewAnimator
                .animate(btnConfirmPassword)
                .bounce()
                .repeatCount(-1)
                .duration(1000)
                .start();
        viewAnimatorForButtonCheckPassword.cancel();

        // Flashing hint for the password field; the focus listener below runs it only while the
        // field has focus.
        viewAnimatorForPasswordHint = ViewAnimator
                .animate(inputNewPasswordHint)
                .flash()
                .repeatCount(-1)
                .duration(1100*2)
                .start();
        viewAnimatorForPasswordHint.cancel();
        etInputNewPassword.setTypeface(Typeface.SERIF);
        etInputNewPassword.setOnFocusChangeListener((view, b) -> {
            if (b){
                viewAnimatorForPasswordHint.start();
            }else{
                viewAnimatorForPasswordHint.cancel();
            }
        });

        // Same focus-driven flashing for the retype hint.
        viewAnimatorForPasswordRetypeHint = ViewAnimator
                .animate(inputNewPasswordRetypeHint)
                .flash()
                .repeatCount(-1)
                .duration(1100*2)
                .start();
        viewAnimatorForPasswordRetypeHint.cancel();
        etInputNewPasswordRetype.setTypeface(Typeface.SERIF);
        etInputNewPasswordRetype.setOnFocusChangeListener((view, b) -> {
            if (b){
                viewAnimatorForPasswordRetypeHint.start();
            }else{
                viewAnimatorForPasswordRetypeHint.cancel();
            }
        });

        // Opens ContactSupportFragment as a dialog through the support fragment manager, tagged
        // ContactSupportFragment.
        findViewById(R.id.btn_contact_support).setOnClickListener(view -> {
            ContactSupportFragment contactSupportFragment = new ContactSupportFragment();
            contactSupportFragment.show(getSupportFragmentManager(), "ContactSupportFragment");
        });

        // The saved language code only decides which language button is drawn as active.
        String languageCode = LanguageManager.getLanguagePref();

        Log.d("devlog","devlog language " + languageCode);

        changeLanguage(languageCode);

        // Each language button saves its locale through LanguageManager and restarts this screen,
        // even when that language is already selected.
        btnVN.setOnClickListener(view -> {
            LanguageManager.setNewLocale(this, "vi");
            reLaunchApp();
        });

        btnEN.setOnClickListener(view -> {
            LanguageManager.setNewLocale(this, "en");
            reLaunchApp();
        });
    }

    /**
     * Only "vi" highlights the VN button; any other code, "en" included, highlights EN and makes
     * VN transparent.
     */
    private void changeLanguage(String languageCode){
        if(languageCode.equals("vi")){
            btnVN.setBackground(getDrawable(R.drawable.background_button_blue));
            btnEN.setBackgroundColor(getResources().getColor(R.color.transparent));
        }else{
            btnEN.setBackground(getDrawable(R.drawable.background_button_blue));
            btnVN.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Reuses the intent that started this activity: finish() closes this instance and
     * startActivity opens a fresh one that runs onCreate again, so every stage flag and field
     * starts over, while the static back_pressed keeps its value.
     */
    protected void reLaunchApp(){
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Slides the highlight right by half the segment width, where the shift by one drops any odd
     * pixel, minus the pixels Utility.convertDpToPixel returns for 6 dp. Example: a width of 301
     * px halves to 150, and with a 12 px result the highlight moves 138 px. Saving Teacher sends
     * the next confirmPhone straight to the password stage.
     */
    private void isTeacherSelected(){
        btnTeacherSegment.setTextColor(Color.getColor("#000000"));
        btnParentSegment.setTextColor(Color.getColor("#FFFFFF"));
        vSegmentBackground.animate()
                .translationX((smTypeSelection.getWidth()>>1) - Utility.convertDpToPixel(6F,context))
                .setDuration(300);
        SharedPreference.saveAccountType(context,"Teacher");
    }

    /**
     * Returns the highlight to x = 0 over 300 ms and saves Parent, so the next confirmPhone checks
     * the number with the server.
     */
    private void isParentSelected(){
        btnTeacherSegment.setTextColor(Color.getColor("#FFFFFF"));
        btnParentSegment.setTextColor(Color.getColor("#000000"));
        vSegmentBackground.animate()
                .translationX(0)
                .setDuration(300);
        SharedPreference.saveAccountType(context,"Parent");
    }

    /**
     * Runs when the phone confirm button is tapped, which phoneWatcher enables only at ten digits.
     * Teachers go straight to the password stage with isMembership true, so confirm later calls
     * checkPassword. Parents with an OTP flow still marked as running reuse their earlier
     * isMembership answer; otherwise checkPhoneNumber is called and its reply picks the password
     * stage or the OTP stage.
     */
    private void confirmPhone(){
        // Loaded up front because both the direct branches and the asynchronous callback below use
        // the same two animations.
        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        viewAnimatorForButtonConfirm.cancel();
        // Teacher accounts skip the phone check; the labels switch to the existing-password
        // wording before the password stage appears.
        if(SharedPreference.getAccountType(context).equals("Teacher")){
            isMembership = true;
            isForgetPassword = false;
            tvThirdSetupNewPassword.setText(getString(R.string.input_password));
            tvThirdInputPassword.setText(getString(R.string.input_account_password));
            switchToPasswordView(outAnim, inAnim);
            isBackToInputPassword = false;
            isBackToInputPhone = true;
            back.setVisibility(View.VISIBLE);
            back.setTextColor(Color.getColor("#ef7923"));
        }else{
            // The earlier isMembership answer is reused here with no new request.
            if(isInOTPProgress){
                if(isMembership){
                    // Have membership. Just can input password
                    isForgetPassword = false;
                    tvThirdSetupNewPassword.setText(getString(R.string.input_password));
                    tvThirdInputPassword.setText(getString(R.string.input_account_password));
                    tvForgetPassword.setVisibility(View.VISIBLE);
                    switchToPasswordView(outAnim, inAnim);
                    back.setVisibility(View.VISIBLE);
                    back.setTextColor(Color.getColor("#ef7923"));
                    isBackToInputPassword = false;
                    isBackToInputPhone = true;
                }else{
                    // Not membership yet. now input OTP and set new password
                    isForgetPassword = true;
                    switchToSendOTP(outAnim, inAnim);
                    etFirstOTP.requestFocus();
                    // Restarts ticking from whatever countdownTimer still holds; nothing on this
                    // path resets it to defaultCountdownTimer.
                    callCountdownOTP();
                    back.setVisibility(View.VISIBLE);
                    back.setTextColor(Color.getColor("#00c269"));
                    isBackToInputPassword = false;
                    isBackToInputPhone = true;
                }
            }else{
                // New phone check: the overlay covers the screen until the reply or the failure
                // arrives.
                ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
                vBlur.setVisibility(View.VISIBLE);
                pLoading.setVisibility(View.VISIBLE);
                pLoading.start();
                // Rebuilt from the ten digit cells; empty cells add nothing, and since the confirm
                // button is enabled only at ten characters this is normally a ten-digit number.
                String phoneNumber = etFirstNum.getText().toString()+ etSecondNum.getText().toString()+etThirdNum.getText().toString() +etFourthNum.getText().toString()+ etFifthNum.getText().toString()+ etSixthNum.getText().toString()+etSeventhNum.getText().toString()+ etEighthNum.getText().toString()+ etNinthNum.getText().toString()+etTenthNum.getText().toString();
                // The device UUID from Utility goes with the number; the OTP and forget-password
                // calls send the same UUID.
                Call<String> checkPhoneNumber = apiService.checkPhoneNumber(LanguageManager.getLanguagePref(), phoneNumber, Utility.getUUID(context));
                checkPhoneNumber.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The overlay is hidden first so every branch below, errors included,
                        // leaves the screen usable.
                        pLoading.stop();
                        pLoading.setVisibility(View.GONE);
                        vBlur.setVisibility(View.GONE);
                        // Retrofit gives a null body for an unsuccessful HTTP status, and that
                        // case gets the same connection alert as a failed call.
                        if(response.body() != null){
                            try {
                                // Parsing into JSONObject first throws JSONException for text that
                                // is not a JSON object, which ends in alertErrorConfirmPhone; Gson
                                // then maps the same text to LoginPhoneResult.
                                JSONObject jsonObject = new JSONObject(response.body());
                                LoginPhoneResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<LoginPhoneResult>(){}.getType());
                                LoginPhoneResultData data = result.getData();
                                // Both the result flag and a data object are needed to go on;
                                // otherwise the server's Message is shown, and a reply with no
                                // Message key makes get throw JSONException, which ends in the
                                // generic alert.
                                if(result.isResult() && data != null){
                                    // hasMembership picks the stage: true means the account
                                    // already has a password, false means an OTP was sent and a
                                    // new password must be set.
                                    if(data.isHasMembership()){
                                        // Have membership. Just can input password
                                        isMembership = true;
                                        isForgetPassword = false;
                                        tvThirdSetupNewPassword.setText(getString(R.string.input_password));
                                        tvThirdInputPassword.setText(getString(R.string.input_account_password));
                                        tvForgetPassword.setVisibility(View.VISIBLE);
                                        switchToPasswordView(outAnim, inAnim);
                                        back.setVisibility(View.VISIBLE);
                                        back.setTextColor(Color.getColor("#ef7923"));
                                        isBackToInputPassword = false;
                                        isBackToInputPhone = true;
                                    }else{
                                        // Not membership yet. now input OTP and set new password
                                        isMembership = false;
                                        isForgetPassword = true;
                                        switchToSendOTP(outAnim, inAnim);
                                        etFirstOTP.requestFocus();
                                        // Starts the countdown from the server value and keeps it
                                        // in defaultCountdownTimer so a resend restarts from the
                                        // same number.
                                        countdownTimer = data.getTimeCountdown();
                                        defaultCountdownTimer = countdownTimer;
                                        tvExpiredOTP.setText(getString(R.string.otp_expired,countdownTimer));
                                        callCountdownOTP();
                                        back.setVisibility(View.VISIBLE);
                                        back.setTextColor(Color.getColor("#00c269"));
                                        isBackToInputPassword = false;
                                        isBackToInputPhone = true;
                                    }
                                } else {
                                    Alerter.create(LoginActivity.this)
                                            .setTitle(getString(R.string.wrong))
                                            .setText(jsonObject.get("Message").toString())
                                            .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                            .enableSwipeToDismiss()
                                            .setDismissable(false)
                                            .setDuration(1000)
                                            .disableOutsideTouch()
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertErrorConfirmPhone();
                            }
                        }else{
                            alertErrorConfirmPhone();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        pLoading.stop();
                        pLoading.setVisibility(View.GONE);
                        vBlur.setVisibility(View.GONE);
                        alertErrorConfirmPhone();
                    }
                });
            }
        }
    }

    /**
     * Generic alert for the phone check; no flags or views change, so the user stays on the phone
     * stage and can tap confirm again.
     */
    private void alertErrorConfirmPhone(){
        Alerter.create(LoginActivity.this)
                .setTitle(getString(R.string.network_connection_is_not_stable))
                .setText(getString(R.string.error_has_occurred))
                .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                .enableSwipeToDismiss()
                .setDismissable(false)
                .setDuration(1000)
                .disableOutsideTouch()
                .show();
    }

    /**
     * Eye toggle for the password: a masked field is shown in plain text and a shown one is masked
     * again, with the icon swapped to match. The caret is put back at the end of the text before
     * the flag flips.
     */
    View.OnClickListener seekPassword = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isShowPassword){
                imvSeekPassword.setImageDrawable(getDrawable(R.drawable.baseline_visibility_off_24));
                etInputNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                imvSeekPassword.setImageDrawable(getDrawable(R.drawable.baseline_visibility_24));
                etInputNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            etInputNewPassword.setSelection(etInputNewPassword.getText().length());
            isShowPassword = !isShowPassword;
        }
    };

    /**
     * Same toggle for the retype field, with its own state flag.
     */
    View.OnClickListener seekPasswordRetype = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isShowPasswordRetype){
                imvSeekPasswordRetype.setImageDrawable(getDrawable(R.drawable.baseline_visibility_off_24));
                etInputNewPasswordRetype.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                imvSeekPasswordRetype.setImageDrawable(getDrawable(R.drawable.baseline_visibility_24));
                etInputNewPasswordRetype.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            etInputNewPasswordRetype.setSelection(etInputNewPasswordRetype.getText().length());
            isShowPasswordRetype = !isShowPasswordRetype;
        }
    };

    /**
     * Calls checkPhoneNumber again for the same number to get a fresh OTP. The resend link is
     * hidden and the expiry label shown before the reply, and any non-null body restarts the
     * countdown from defaultCountdownTimer without reading the body; a null body or a failed call
     * shows a generic alert.
     */
    private void sendResendOTP(){
        vBlur.setVisibility(View.VISIBLE);
        pLoading.setVisibility(View.VISIBLE);
        pLoading.start();
        tvResendOTPHandle.setVisibility(View.GONE);
        tvExpiredOTP.setVisibility(View.VISIBLE);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        vBlur.setVisibility(View.VISIBLE);
        pLoading.setVisibility(View.VISIBLE);
        pLoading.start();
        String phoneNumber = etFirstNum.getText().toString()+ etSecondNum.getText().toString()+etThirdNum.getText().toString() +etFourthNum.getText().toString()+ etFifthNum.getText().toString()+ etSixthNum.getText().toString()+etSeventhNum.getText().toString()+ etEighthNum.getText().toString()+ etNinthNum.getText().toString()+etTenthNum.getText().toString();
        Call<String> checkPhoneNumber = apiService.checkPhoneNumber(LanguageManager.getLanguagePref(), phoneNumber, Utility.getUUID(context));
        checkPhoneNumber.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body() != null){
                    pLoading.stop();
                    pLoading.setVisibility(View.GONE);
                    vBlur.setVisibility(View.GONE);
                    // The resend link is visible only once the count has reached zero and no tick
                    // is pending, so this starts one new chain of ticks.
                    countdownTimer = defaultCountdownTimer;
                    tvExpiredOTP.setText(getString(R.string.otp_expired,countdownTimer));
                    callCountdownOTP();
                }else{
                    pLoading.stop();
                    pLoading.setVisibility(View.GONE);
                    vBlur.setVisibility(View.GONE);
                    Alerter.create(LoginActivity.this)
                            .setTitle(getString(R.string.error))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#31f098"))
                            .enableSwipeToDismiss()
                            .setDismissable(false)
                            .setDuration(1000)
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                pLoading.stop();
                pLoading.setVisibility(View.GONE);
                vBlur.setVisibility(View.GONE);
                Alerter.create(LoginActivity.this)
                        .setTitle(getString(R.string.error))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#31f098"))
                        .enableSwipeToDismiss()
                        .setDismissable(false)
                        .setDuration(1000)
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Resend for the forget-password flow: the same steps as sendResendOTP, but the new OTP comes
     * from getForgetPassword. onClick picks it whenever isForgetPassword is true, which
     * confirmPhone's no-membership branch also sets.
     */
    private void sendResendOTPCaseForgetPassword(){
        vBlur.setVisibility(View.VISIBLE);
        pLoading.setVisibility(View.VISIBLE);
        pLoading.start();
        tvResendOTPHandle.setVisibility(View.GONE);
        tvExpiredOTP.setVisibility(View.VISIBLE);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        vBlur.setVisibility(View.VISIBLE);
        pLoading.setVisibility(View.VISIBLE);
        pLoading.start();
        String phoneNumber = etFirstNum.getText().toString()+ etSecondNum.getText().toString()+etThirdNum.getText().toString() +etFourthNum.getText().toString()+ etFifthNum.getText().toString()+ etSixthNum.getText().toString()+etSeventhNum.getText().toString()+ etEighthNum.getText().toString()+ etNinthNum.getText().toString()+etTenthNum.getText().toString();
        Call<String> getForgetPassword = apiService.getForgetPassword(LanguageManager.getLanguagePref(), phoneNumber, Utility.getUUID(context));
        getForgetPassword.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body() != null){
                    pLoading.stop();
                    pLoading.setVisibility(View.GONE);
                    vBlur.setVisibility(View.GONE);
                    countdownTimer = defaultCountdownTimer;
                    tvExpiredOTP.setText(getString(R.string.otp_expired,countdownTimer));
                    callCountdownOTP();
                }else{
                    pLoading.stop();
                    pLoading.setVisibility(View.GONE);
                    vBlur.setVisibility(View.GONE);
                    Alerter.create(LoginActivity.this)
                            .setTitle(getString(R.string.error))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#31f098"))
                            .enableSwipeToDismiss()
                            .setDismissable(false)
                            .setDuration(1000)
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                pLoading.stop();
                pLoading.setVisibility(View.GONE);
                vBlur.setVisibility(View.GONE);
                Alerter.create(LoginActivity.this)
                        .setTitle(getString(R.string.error))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#31f098"))
                        .enableSwipeToDismiss()
                        .setDismissable(false)
                        .setDuration(1000)
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * At zero the resend link replaces the expiry label; otherwise one countDown tick is queued a
     * second ahead. Each nonzero call adds a tick, so a call made while a tick is already pending
     * would run two chains at once. A server value of 0 shows the resend link at once.
     */
    private void callCountdownOTP(){
        if(countdownTimer == 0){
            tvResendOTPHandle.setVisibility(View.VISIBLE);
            tvExpiredOTP.setVisibility(View.GONE);
        }else{
            handler.postDelayed(countDown,1000);
        }
    }

    /**
     * Swaps the phone stage for the password stage. The retype box stays hidden, so
     * checkShowConfirmPassword needs only six or more characters, and the forget-password text is
     * shown at the end.
     */
    private void switchToPasswordView(Animation outAnim, Animation inAnim){
        imvFirstBanner.startAnimation(outAnim);
        imvFirstBanner.setVisibility(View.GONE);
        tvFirstLogin.setVisibility(View.GONE);
        tvFirstInputPhone.setVisibility(View.GONE);
        smTypeSelection.setVisibility(View.GONE);
        layoutPhoneNumber.setVisibility(View.GONE);
        btnConfirmPhone.setVisibility(View.GONE);
        etGeneralPhone.setVisibility(View.GONE);
        imvThirdBanner.setVisibility(View.VISIBLE);
        tvThirdInputPassword.setVisibility(View.VISIBLE);
        tvThirdSetupNewPassword.setVisibility(View.VISIBLE);
        vBoundPassword.setVisibility(View.VISIBLE);
        btnConfirmPassword.setVisibility(View.VISIBLE);
        // setAnimation attaches the fade-in to each view for its next draw, while startAnimation
        // on the first banner plays the fade-out at once.
        imvThirdBanner.setAnimation(inAnim);
        tvThirdInputPassword.setAnimation(inAnim);
        tvThirdSetupNewPassword.setAnimation(inAnim);
        vBoundPassword.setAnimation(inAnim);
        btnConfirmPassword.setAnimation(inAnim);
        tvForgetPassword.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the phone stage for the OTP stage and sets isInOTPProgress. The OTP submit button
     * starts dimmed to 0.3 and disabled; otpWatcher enables it once six digits are typed.
     */
    private void switchToSendOTP(Animation outAnim, Animation inAnim){
        imvFirstBanner.startAnimation(outAnim);
        imvFirstBanner.setVisibility(View.GONE);
        tvFirstLogin.setVisibility(View.GONE);
        tvFirstInputPhone.setVisibility(View.GONE);
        smTypeSelection.setVisibility(View.GONE);
        layoutPhoneNumber.setVisibility(View.GONE);
        btnConfirmPhone.setVisibility(View.GONE);
        etGeneralPhone.setVisibility(View.GONE);
        isInOTPProgress = true;
        imvSecondBanner.setVisibility(View.VISIBLE);
        tvSecondSendOTP.setVisibility(View.VISIBLE);
        tvSecondInputOTP.setVisibility(View.VISIBLE);
        layoutOTP.setVisibility(View.VISIBLE);
        tvExpiredOTP.setVisibility(View.VISIBLE);
        btnResendOTP.setVisibility(View.VISIBLE);
        etGeneralOTP.setVisibility(View.VISIBLE);
        imvSecondBanner.startAnimation(inAnim);
        tvSecondSendOTP.startAnimation(inAnim);
        layoutOTP.startAnimation(inAnim);
        tvExpiredOTP.startAnimation(inAnim);
        btnResendOTP.startAnimation(inAnim);
        btnResendOTP.setAlpha(0.3F);
        btnResendOTP.setEnabled(false);
    }

    /**
     * Submits the six OTP digits with postOTP. Any non-null body stores customerId from the
     * reply's data and moves to the password stage with the retype box, so
     * checkShowConfirmPassword then demands matching fields. The countdown is stopped and back is
     * set to return to the phone stage; a null body or a failed call shows a generic alert and
     * leaves the OTP stage up.
     */
    private void sendOTP(){
        viewAnimatorForButtonResendOTP.cancel();
        vBlur.setVisibility(View.VISIBLE);
        pLoading.setVisibility(View.VISIBLE);
        pLoading.start();
        // Empty cells add nothing, but the submit button is only enabled while six digits are
        // present.
        String otpCode = etFirstOTP.getText().toString()+ etSecondOTP.getText().toString()+etThirdOTP.getText().toString() +etFourthOTP.getText().toString()+ etFifthOTP.getText().toString()+ etSixthOTP.getText().toString();
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.postOTP(LanguageManager.getLanguagePref(), otpCode, Utility.getUUID(context));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                pLoading.stop();
                pLoading.setVisibility(View.GONE);
                vBlur.setVisibility(View.GONE);
                if(response.body() != null){
                    try {
                        // Cleared before parsing, so even a body that fails to parse ends the OTP
                        // flow marker.
                        isInOTPProgress = false;
                        JSONObject jsonObject = new JSONObject(response.body());
                        CheckOTPResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<CheckOTPResult>(){}.getType());
                        customerId = result.getData().getCustomerId();

                        Animation outAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                        imvSecondBanner.startAnimation(outAnim);
                        imvSecondBanner.setVisibility(View.GONE);
                        tvSecondSendOTP.setVisibility(View.GONE);
                        tvSecondInputOTP.setVisibility(View.GONE);
                        layoutOTP.setVisibility(View.GONE);
                        tvExpiredOTP.setVisibility(View.GONE);
                        btnResendOTP.setVisibility(View.GONE);
                        etGeneralOTP.setVisibility(View.GONE);

                        tvThirdSetupNewPassword.setText(getString(R.string.input_password));
                        tvThirdInputPassword.setText(getString(R.string.input_account_password));

                        Animation inAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_in);
                        imvThirdBanner.setVisibility(View.VISIBLE);
                        tvThirdInputPassword.setVisibility(View.VISIBLE);
                        tvThirdSetupNewPassword.setVisibility(View.VISIBLE);
                        vBoundPassword.setVisibility(View.VISIBLE);
                        vBoundPasswordRetype.setVisibility(View.VISIBLE);
                        btnConfirmPassword.setVisibility(View.VISIBLE);
                        imvThirdBanner.setAnimation(inAnim);
                        tvThirdInputPassword.setAnimation(inAnim);
                        tvThirdSetupNewPassword.setAnimation(inAnim);
                        vBoundPassword.setAnimation(inAnim);
                        vBoundPasswordRetype.setAnimation(inAnim);
                        btnConfirmPassword.setAnimation(inAnim);
                        // Stops the pending countdown tick so the hidden expiry label no longer
                        // updates.
                        if(handler != null){
                            handler.removeCallbacks(countDown);
                        }
                        isBackToInputPhone = true;
                        isBackToInputPassword = false;
                        back.setVisibility(View.VISIBLE);
                        back.setTextColor(Color.getColor("#ef7923"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Alerter.create(LoginActivity.this)
                                .setTitle(getString(R.string.error))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#00c269"))
                                .enableSwipeToDismiss()
                                .setDismissable(false)
                                .setDuration(1000)
                                .disableOutsideTouch()
                                .show();
                    }
                }else{
                    Alerter.create(LoginActivity.this)
                            .setTitle(getString(R.string.error))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#00c269"))
                            .enableSwipeToDismiss()
                            .setDismissable(false)
                            .setDuration(1000)
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                pLoading.stop();
                pLoading.setVisibility(View.GONE);
                vBlur.setVisibility(View.GONE);
                Alerter.create(LoginActivity.this)
                        .setTitle(getString(R.string.error))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#00c269"))
                        .enableSwipeToDismiss()
                        .setDismissable(false)
                        .setDuration(1000)
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Submits the OTP like sendOTP but requires a reply with data; without it the server message,
     * or a generic one, is shown and the OTP stage stays. On success it stores customerId, forces
     * isMembership false so confirm calls setupNewPassword, and shows the password stage with the
     * retype box, so both fields must match.
     */
    private void setNewPasswordForAccount(){
        viewAnimatorForButtonResendOTP.cancel();
        vBlur.setVisibility(View.VISIBLE);
        pLoading.setVisibility(View.VISIBLE);
        pLoading.start();
        String otpCode = etFirstOTP.getText().toString()+ etSecondOTP.getText().toString()+etThirdOTP.getText().toString() +etFourthOTP.getText().toString()+ etFifthOTP.getText().toString()+ etSixthOTP.getText().toString();
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> call = apiService.postOTP(LanguageManager.getLanguagePref(), otpCode, Utility.getUUID(context));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                pLoading.stop();
                pLoading.setVisibility(View.GONE);
                vBlur.setVisibility(View.GONE);
                if(response.body() != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        CheckOTPResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<CheckOTPResult>(){}.getType());
                        // Data must be present before customerId is read; otherwise the alert
                        // below shows the reply's own message when there is one.
                        if(result != null && result.getData() != null){
                            customerId = result.getData().getCustomerId();

                            Animation outAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                            imvSecondBanner.startAnimation(outAnim);
                            imvSecondBanner.setVisibility(View.GONE);
                            tvSecondSendOTP.setVisibility(View.GONE);
                            tvSecondInputOTP.setVisibility(View.GONE);
                            layoutOTP.setVisibility(View.GONE);
                            tvExpiredOTP.setVisibility(View.GONE);
                            btnResendOTP.setVisibility(View.GONE);
                            etGeneralOTP.setVisibility(View.GONE);

                            Animation inAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_in);
                            imvThirdBanner.setVisibility(View.VISIBLE);
                            tvThirdInputPassword.setVisibility(View.VISIBLE);
                            tvThirdSetupNewPassword.setVisibility(View.VISIBLE);
                            vBoundPassword.setVisibility(View.VISIBLE);
                            vBoundPasswordRetype.setVisibility(View.VISIBLE);
                            btnConfirmPassword.setVisibility(View.VISIBLE);
                            imvThirdBanner.setAnimation(inAnim);
                            tvThirdInputPassword.setAnimation(inAnim);
                            tvThirdSetupNewPassword.setAnimation(inAnim);
                            vBoundPassword.setAnimation(inAnim);
                            vBoundPasswordRetype.setAnimation(inAnim);
                            btnConfirmPassword.setAnimation(inAnim);

                            tvThirdSetupNewPassword.setText(getString(R.string.input_password));
                            tvThirdInputPassword.setText(getString(R.string.input_account_password));

                            // This second setText on the same view replaces the one just above, so
                            // the prompt shows setup_password while the title keeps
                            // input_password.
                            tvThirdInputPassword.setText(getString(R.string.setup_password));

                            // Forces the set-password path for the confirm button, whatever the
                            // earlier phone check said.
                            isMembership = false;
                            if(handler != null){
                                handler.removeCallbacks(countDown);
                            }
                            isBackToInputPhone = true;
                            isBackToInputPassword = false;
                            back.setVisibility(View.VISIBLE);
                            back.setTextColor(Color.getColor("#ef7923"));
                        }else{
                            Alerter.create(LoginActivity.this)
                                    .setTitle(getString(R.string.error))
                                    .setText(result != null && result.getMessage() != null ? result.getMessage() : getString(R.string.error_occurred))
                                    .setBackgroundColorInt(Color.getColor("#00c269"))
                                    .enableSwipeToDismiss()
                                    .setDismissable(false)
                                    .setDuration(1000)
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Alerter.create(LoginActivity.this)
                                .setTitle(getString(R.string.error))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#00c269"))
                                .enableSwipeToDismiss()
                                .setDismissable(false)
                                .setDuration(1000)
                                .disableOutsideTouch()
                                .show();
                    }
                }else{
                    Alerter.create(LoginActivity.this)
                            .setTitle(getString(R.string.error))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#00c269"))
                            .enableSwipeToDismiss()
                            .setDismissable(false)
                            .setDuration(1000)
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                pLoading.stop();
                pLoading.setVisibility(View.GONE);
                vBlur.setVisibility(View.GONE);
                Alerter.create(LoginActivity.this)
                        .setTitle(getString(R.string.error))
                        .setText(getString(R.string.error_occurred))
                        .setBackgroundColorInt(Color.getColor("#00c269"))
                        .enableSwipeToDismiss()
                        .setDismissable(false)
                        .setDuration(1000)
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    /**
     * Sets the password for the customerId from the OTP step. Only the first password field is
     * sent; the retype field is only compared locally by checkShowConfirmPassword. The confirm
     * button is replaced by the progress region until a rejection or an error restores it.
     */
    private void setupNewPassword(){
        viewAnimatorForButtonCheckPassword.cancel();
        findViewById(R.id.login_button_confirm_password).setVisibility(View.GONE);
        // The forget-password text is hidden during the request, and neither error path shows it
        // again.
        tvForgetPassword.setVisibility(View.GONE);
        findViewById(R.id.login_region_process_password).setVisibility(View.VISIBLE);
        String password = etInputNewPassword.getText().toString();
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // customerId from the OTP step is sent as a decimal string together with the device
        // description, the password and the FCM token from CYCApplication.
        Call<String> parentLoginCall = apiService.postPassword(LanguageManager.getLanguagePref(), deviceName, osType, osVersion, String.valueOf(customerId), password, CYCApplication.getFcmToken());
        parentLoginCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any non-null body sets back to return to the phone stage before the reply is
                // parsed.
                if(response.body() != null){
                    isBackToInputPassword = false;
                    isBackToInputPhone = true;
                    back.setVisibility(View.VISIBLE);
                    back.setTextColor(Color.getColor("#ef7923"));
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        PostPasswordResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<PostPasswordResult>(){}.getType());
                        // A false result shows the please-set-another-password alert 1.5 s later
                        // and at the same moment swaps the progress region back for the confirm
                        // button, so another password can be tried.
                        if(! result.isResult()){
                            new Handler().postDelayed(() -> {
                                Alerter.create(LoginActivity.this)
                                        .setTitle(getString(R.string.wrong))
                                        .setText(getString(R.string.please_set_another_password))
                                        .setBackgroundColorInt(Color.getColor("#ffa360"))
                                        .enableSwipeToDismiss()
                                        .setDismissable(false)
                                        .setDuration(1000)
                                        .disableOutsideTouch()
                                        .show();
                                findViewById(R.id.login_region_process_password).setVisibility(View.GONE);
                                findViewById(R.id.login_button_confirm_password).setVisibility(View.VISIBLE);
                            },1500);
                        } else {
                            // On success the token, the customer id (saved as the user id), sender
                            // id, name and customer type are stored for the following screens.
                            SharedPreference.saveUserToken(context, result.getData().getToken());
                            SharedPreference.saveUserId(context, String.valueOf(result.getData().getCustomerId()));
                            SharedPreference.saveUserSenderId(context, result.getData().getSenderId());
                            SharedPreference.saveUserName(context, result.getData().getCustomerName());

                            SharedPreference.saveCustomerTypeName(context, result.getData().getCustomerTypeName());
                            SharedPreference.saveCustomerTypeId(context, String.valueOf(result.getData().getCustomerTypeId()));

                            // After 1 s LoadingActivity is pushed with a fade and this activity
                            // finishes, so back from the next screen does not land on the login
                            // screen.
                            new Handler().postDelayed(() -> {
                                Utility.pushActivity(LoginActivity.this, LoadingActivity.class);
                                LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                finish();
                            },1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertErrorSetupNewPassword();
                    }
                }else{
                    // show alerter
                    alertErrorSetupNewPassword();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // show alerter
                alertErrorSetupNewPassword();
            }
        });
    }

    /**
     * Shared error path for setupNewPassword: shows a network alert and at once puts the confirm
     * button back in place of the progress region, leaving the typed password in place for a
     * retry.
     */
    private void alertErrorSetupNewPassword(){
        Alerter.create(LoginActivity.this)
                .setTitle(getString(R.string.network_connection_is_not_stable))
                .setText(getString(R.string.error_has_occurred))
                .setBackgroundColorInt(Color.getColor("#ffa360"))
                .enableSwipeToDismiss()
                .setDismissable(false)
                .setDuration(1000)
                .disableOutsideTouch()
                .show();
        findViewById(R.id.login_region_process_password).setVisibility(View.GONE);
        findViewById(R.id.login_button_confirm_password).setVisibility(View.VISIBLE);
    }

    /**
     * Logs in an account that already has a password, using the phone digits and the first
     * password field. The saved account type picks teacherLogin or parentLogin; for both, a false
     * result shows the server message, or a wrong-password text, after 1.5 s and restores the
     * confirm button, and a true one stores the session and opens LoadingActivity after 1 s.
     */
    private void checkPassword(){
        viewAnimatorForButtonCheckPassword.cancel();
        findViewById(R.id.login_button_confirm_password).setVisibility(View.GONE);
        tvForgetPassword.setVisibility(View.GONE);
        findViewById(R.id.login_region_process_password).setVisibility(View.VISIBLE);
        String phoneNumber = etFirstNum.getText().toString()+ etSecondNum.getText().toString()+etThirdNum.getText().toString() +etFourthNum.getText().toString()+ etFifthNum.getText().toString()+ etSixthNum.getText().toString()+etSeventhNum.getText().toString()+ etEighthNum.getText().toString()+ etNinthNum.getText().toString()+etTenthNum.getText().toString();
        String password = etInputNewPassword.getText().toString();
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        // The value saved by the segment buttons picks the endpoint; the segment is hidden on the
        // password stage, so it still holds the type chosen before confirmPhone.
        if(SharedPreference.getAccountType(context).equals("Teacher")){
            Call<String> teacherLoginCall = apiService.teacherLogin(LanguageManager.getLanguagePref(), deviceName, osType, osVersion, phoneNumber, password, CYCApplication.getFcmToken());
            teacherLoginCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.body() != null){
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            PostPasswordResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<PostPasswordResult>(){}.getType());
                            if(! result.isResult()){
                                new Handler().postDelayed(() -> {
                                    Alerter.create(LoginActivity.this)
                                            .setTitle(getString(R.string.wrong))
                                            .setText(result.getMessage() != null ? result.getMessage() : getString(R.string.wrong_password_please_try_again))
                                            .setBackgroundColorInt(Color.getColor("#ffa360"))
                                            .enableSwipeToDismiss()
                                            .setDismissable(false)
                                            .setDuration(1000)
                                            .disableOutsideTouch()
                                            .show();
                                    findViewById(R.id.login_region_process_password).setVisibility(View.GONE);
                                    findViewById(R.id.login_button_confirm_password).setVisibility(View.VISIBLE);
                                },1500);
                            }
                            else {
                                // Teacher logins save getUserId as the user id and also store the
                                // user type code and avatar image, which the parent branch does
                                // not store.
                                SharedPreference.saveUserToken(context, result.getData().getToken());
                                SharedPreference.saveUserId(context, String.valueOf(result.getData().getUserId()));
                                SharedPreference.saveUserSenderId(context, result.getData().getSenderId());
                                SharedPreference.saveUserName(context, result.getData().getCustomerName());

                                SharedPreference.saveCustomerTypeName(context, result.getData().getCustomerTypeName());
                                SharedPreference.saveCustomerTypeId(context, String.valueOf(result.getData().getCustomerTypeId()));

                                SharedPreference.saveUserTypeCode(context,result.getData().getUserTypeCode());
                                SharedPreference.saveUserAvatar(context, result.getData().getImage());

                                new Handler().postDelayed(() -> {
                                    Utility.pushActivity(LoginActivity.this, LoadingActivity.class);
                                    LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    finish();
                                },1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertErrorPassword();
                        }
                    }else{
                        // show alerter
                        alertErrorPassword();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // show alerter
                    alertErrorPassword();
                }
            });
        }else{
            Call<String> parentLoginCall = apiService.parentLogin(LanguageManager.getLanguagePref(), deviceName, osType, osVersion, phoneNumber, password, CYCApplication.getFcmToken());
            parentLoginCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.body() != null){
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            PostPasswordResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<PostPasswordResult>(){}.getType());
                            if(! result.isResult()){
                                new Handler().postDelayed(() -> {
                                    Alerter.create(LoginActivity.this)
                                            .setTitle(getString(R.string.wrong))
                                            .setText(result.getMessage() != null ? result.getMessage() : getString(R.string.wrong_password_please_try_again))
                                            .setBackgroundColorInt(Color.getColor("#ffa360"))
                                            .enableSwipeToDismiss()
                                            .setDismissable(false)
                                            .setDuration(1000)
                                            .disableOutsideTouch()
                                            .show();
                                    findViewById(R.id.login_region_process_password).setVisibility(View.GONE);
                                    findViewById(R.id.login_button_confirm_password).setVisibility(View.VISIBLE);
                                },1500);
                            } else {
                                SharedPreference.saveUserToken(context, result.getData().getToken());
                                // Parent logins save the customer id as the user id, as
                                // setupNewPassword does.
                                SharedPreference.saveUserId(context, String.valueOf(result.getData().getCustomerId()));
                                SharedPreference.saveUserSenderId(context, result.getData().getSenderId());
                                SharedPreference.saveUserName(context, result.getData().getCustomerName());

                                SharedPreference.saveCustomerTypeName(context, result.getData().getCustomerTypeName());
                                SharedPreference.saveCustomerTypeId(context, String.valueOf(result.getData().getCustomerTypeId()));

                                new Handler().postDelayed(() -> {
                                    Utility.pushActivity(LoginActivity.this, LoadingActivity.class);
                                    LoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    finish();
                                },1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertErrorPassword();
                        }
                    }else{
                        // show alerter
                        alertErrorPassword();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // show alerter
                    alertErrorPassword();
                }
            });
        }
    }

    /**
     * Network error path for checkPassword: after a 1 s delay it shows the alert and swaps the
     * progress region back for the confirm button.
     */
    private void alertErrorPassword(){
        new Handler().postDelayed(() -> {
            Alerter.create(LoginActivity.this)
                    .setTitle(getString(R.string.network_connection_is_not_stable))
                    .setText(getString(R.string.error_has_occurred))
                    .enableSwipeToDismiss()
                    .setDismissable(false)
                    .setBackgroundColorInt(Color.getColor("#ffa360"))
                    .setDuration(1000)
                    .disableOutsideTouch()
                    .show();
            findViewById(R.id.login_region_process_password).setVisibility(View.GONE);
            findViewById(R.id.login_button_confirm_password).setVisibility(View.VISIBLE);
        },1000);
    }

    /**
     * Routes every click registered with this by the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button_teacher_segment:
                isTeacherSelected();
                break;
            case R.id.login_button_parent_segment:
                isParentSelected();
                break;
            case R.id.login_button_confirm_phone:
                confirmPhone();
                break;
            // login_button_resend_otp submits the typed code rather than asking for a new one:
            // both targets call postOTP, and isForgetPassword picks setNewPasswordForAccount,
            // which checks the data and takes the set-password path, over sendOTP.
            case R.id.login_button_resend_otp:
                if(isForgetPassword){
                    setNewPasswordForAccount();
                }else{
                    sendOTP();
                }
                break;
            // The resend text, which callCountdownOTP shows only at zero, asks for a new code;
            // isForgetPassword picks the getForgetPassword endpoint over checkPhoneNumber.
            case R.id.login_title_resend_otp:
                if(isForgetPassword){
                    sendResendOTPCaseForgetPassword();
                }else{
                    sendResendOTP();
                }
                break;
            case R.id.login_title_forget_password:
                // Teachers get the password-reset web page in ParentNewsActivity, with its address
                // built from the cyc.portal.url system property, or the built-in default, plus a
                // fixed path and a fixed title; parents are asked to confirm and then taken
                // through the OTP flow.
                if(SharedPreference.getAccountType(context).equals("Teacher")){
                    Intent intent = new Intent(this, ParentNewsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", System.getProperty("cyc.portal.url", "https://portal.example") + "/account/forgetpasswordmobile");
                    bundle.putString("title", "Đổi mật khẩu");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    askForgetPassword();
                }
                break;
            case R.id.login_button_confirm_password:
                // Existing accounts log in; new or reset accounts set the password typed in both
                // fields.
                if(isMembership){
                    checkPassword();
                }else{
                    setupNewPassword();
                }
                break;
            case R.id.back:
                checkBack();
                break;
        }
    }

    /**
     * Handles both the on-screen back button and the system back key. It always hides the
     * keyboard, empties the password field and removes any pending countdown tick first, so even a
     * cancelled dialog leaves the countdown stopped. Then: with the retype box visible it asks
     * before calling resetView, with both isBackTo flags false it is a double-press exit, and
     * otherwise it goes straight to resetView.
     */
    private void checkBack(){
        Utility.hideKeyboard(LoginActivity.this);
        etGeneralOTP.clearFocus();
        etInputNewPassword.clearFocus();
        etInputNewPassword.setText("");
        if(handler != null){
            handler.removeCallbacks(countDown);
        }
        // The retype box is tested first inside, so on the set-password stage the warning dialog
        // is shown even when an isBackTo flag is set.
        if((!isBackToInputPhone && !isBackToInputPassword) || vBoundPasswordRetype.getVisibility() == View.VISIBLE){
            if (vBoundPasswordRetype.getVisibility() == View.VISIBLE) {
                // Yes discards the set-password stage through resetView; No only closes the
                // dialog, and the password field stays empty.
                new iOSDialogBuilder(LoginActivity.this)
                        .setTitle(getString(R.string.warning))
                        .setSubtitle(getString(R.string.back_warning))
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setPositiveListener(getString(R.string.yes), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                                resetView();
                            }
                        })
                        .setNegativeListener(getString(R.string.no), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
            } else {
                // super.onBackPressed is needed because this class's own onBackPressed routes back
                // here. Example: a press at 10000 ms shows the toast; a second one at 11500 ms
                // passes 10000 + 2000 > 11500 and leaves, while one at 12500 ms only shows the
                // toast again.
                if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
                else
                    Toast.makeText(getBaseContext(), getString(R.string.press_double_back), Toast.LENGTH_SHORT).show();
                // Recorded on every press, exiting or not, so each toast starts a new 2 s window.
                back_pressed = System.currentTimeMillis();
            }
        }else{
            resetView();
        }
    }

    /**
     * Returns to the phone stage: hides the OTP and password views, shows the phone views,
     * restarts the confirm animation and hides back. The phone digits are kept so the user can
     * confirm again, while the flow flags, saved texts and OTP cells are cleared.
     */
    void resetView() {
        Animation outAnim;
        Animation inAnim;
        outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        imvThirdBanner.setVisibility(View.GONE);
        tvThirdInputPassword.setVisibility(View.GONE);
        tvThirdSetupNewPassword.setVisibility(View.GONE);
        vBoundPassword.setVisibility(View.GONE);
        vBoundPasswordRetype.setVisibility(View.GONE);
        btnConfirmPassword.setVisibility(View.GONE);
        tvForgetPassword.setVisibility(View.GONE);
        imvThirdBanner.setAnimation(outAnim);
        imvSecondBanner.setVisibility(View.GONE);
        tvSecondSendOTP.setVisibility(View.GONE);
        tvSecondInputOTP.setVisibility(View.GONE);
        layoutOTP.setVisibility(View.GONE);
        tvExpiredOTP.setVisibility(View.GONE);
        btnResendOTP.setVisibility(View.GONE);
        etGeneralOTP.setVisibility(View.GONE);
        tvResendOTPHandle.setVisibility(View.GONE);
        imvSecondBanner.startAnimation(outAnim);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        imvFirstBanner.startAnimation(inAnim);
        imvFirstBanner.setVisibility(View.VISIBLE);
        tvFirstLogin.setVisibility(View.VISIBLE);
        tvFirstInputPhone.setVisibility(View.VISIBLE);
        smTypeSelection.setVisibility(View.VISIBLE);
        layoutPhoneNumber.setVisibility(View.VISIBLE);
        btnConfirmPhone.setVisibility(View.VISIBLE);
        etGeneralPhone.setVisibility(View.VISIBLE);
        viewAnimatorForButtonConfirm.start();
        back.setVisibility(View.GONE);
        isForgetPassword = false;
        isBackToInputPhone = false;
        isBackToInputPassword = false;
        isInOTPProgress = false;
        isShowPassword = false;
        isShowPasswordRetype = false;
        isMembership = false;
        // The flow ends with isForgetPassword true, so the OTP stage's submit and resend use the
        // forget-password handlers until another path changes it.
        isForgetPassword = true;
        // currentOTPText is emptied before the hidden field, so otpWatcher, run by setText(""),
        // sees no deletion and only blanks the cells, disables the submit button and drops focus.
        currentOTPText = "";
        currentPasswordText = "";
        currentPasswordRetypeText = "";
        isCurrentOTPEditing = false;
        isCurrentPasswordEditing = false;
        isCurrentPasswordRetypeEditing = false;
        etFirstOTP.setText("");
        etSecondOTP.setText("");
        etThirdOTP.setText("");
        etFourthOTP.setText("");
        etFifthOTP.setText("");
        etSixthOTP.setText("");
        currentOTPText = "";
        etGeneralOTP.setText("");
        etGeneralOTP.setSelection(0);
        etGeneralOTP.clearFocus();
        isCurrentOTPEditing = false;
    }

    /**
     * Confirmation dialog for the parent forget-password text; the subtitle formats
     * currentPhoneText into ask_forget_password, Yes calls forgetPassword and No only closes the
     * dialog.
     */
    private void askForgetPassword(){
        new iOSDialogBuilder(LoginActivity.this)
                .setTitle(getString(R.string.notification))
                .setSubtitle(getString(R.string.ask_forget_password,currentPhoneText))
                .setBoldPositiveLabel(true)
                .setCancelable(false)
                .setPositiveListener(getString(R.string.yes), new iOSDialogClickListener() {
                    @Override
                    public void onClick(iOSDialog dialog) {
                        dialog.dismiss();
                        forgetPassword();
                    }
                })
                .setNegativeListener(getString(R.string.no), new iOSDialogClickListener() {
                    @Override
                    public void onClick(iOSDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Moves from the password stage to the OTP stage for a password reset, setting
     * isForgetPassword so the submit button later uses setNewPasswordForAccount. The OTP views are
     * shown before any reply arrives, and back is routed through isBackToInputPassword.
     */
    private void forgetPassword(){
        isForgetPassword = true;

        Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        imvThirdBanner.setVisibility(View.GONE);
        tvThirdInputPassword.setVisibility(View.GONE);
        tvThirdSetupNewPassword.setVisibility(View.GONE);
        vBoundPassword.setVisibility(View.GONE);
        vBoundPasswordRetype.setVisibility(View.GONE);
        btnConfirmPassword.setVisibility(View.GONE);
        tvForgetPassword.setVisibility(View.GONE);
        imvThirdBanner.setAnimation(outAnim);

        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        imvSecondBanner.startAnimation(inAnim);
        imvSecondBanner.setVisibility(View.VISIBLE);
        tvSecondSendOTP.setVisibility(View.VISIBLE);
        tvSecondInputOTP.setVisibility(View.VISIBLE);
        layoutOTP.setVisibility(View.VISIBLE);
        tvExpiredOTP.setVisibility(View.VISIBLE);
        btnResendOTP.setVisibility(View.VISIBLE);
        etGeneralOTP.setVisibility(View.VISIBLE);
        String phoneNumber = etFirstNum.getText().toString()+ etSecondNum.getText().toString()+etThirdNum.getText().toString() +etFourthNum.getText().toString()+ etFifthNum.getText().toString()+ etSixthNum.getText().toString()+etSeventhNum.getText().toString()+ etEighthNum.getText().toString()+ etNinthNum.getText().toString()+etTenthNum.getText().toString();
        // With an OTP flow already running, the countdown continues from the seconds it still has
        // and no new code is requested.
        if(isInOTPProgress){
            back.setVisibility(View.VISIBLE);
            back.setTextColor(Color.getColor("#00c269"));
            isBackToInputPhone = false;
            isBackToInputPassword = true;
            callCountdownOTP();
        }else{
            vBlur.setVisibility(View.VISIBLE);
            pLoading.setVisibility(View.VISIBLE);
            pLoading.start();
            ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
            // getForgetPassword asks the server to send a reset code to the rebuilt number.
            Call<String> callCheckPhone = apiService.getForgetPassword(LanguageManager.getLanguagePref(), phoneNumber, Utility.getUUID(context));
            callCheckPhone.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    pLoading.stop();
                    pLoading.setVisibility(View.GONE);
                    vBlur.setVisibility(View.GONE);
                    if (response.body() != null) {
                        back.setVisibility(View.VISIBLE);
                        back.setTextColor(Color.getColor("#00c269"));
                        isBackToInputPhone = false;
                        isBackToInputPassword = true;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            LoginPhoneResult result = new Gson().fromJson(jsonObject.toString(), new TypeToken<LoginPhoneResult>() {}.getType());
                            Log.d("devlog", "sendOTPSuccess: " + response.body());
                            // A reply without data is turned into a JSONException so it takes the
                            // same error path, which clears isInOTPProgress and shows the generic
                            // alert.
                            if (result == null || result.getData() == null) {
                                throw new JSONException("no OTP data");
                            }
                            etFirstOTP.requestFocus();
                            // Both counters are refreshed from the reply before isInOTPProgress is
                            // set and the countdown started.
                            countdownTimer = result.getData().getTimeCountdown();
                            defaultCountdownTimer = countdownTimer;
                            tvExpiredOTP.setText(getString(R.string.otp_expired, countdownTimer));
                            isInOTPProgress = true;
                            callCountdownOTP();
                        } catch (JSONException e) {
                            isInOTPProgress = false;
                            e.printStackTrace();
                            Alerter.create(LoginActivity.this)
                                    .setTitle(getString(R.string.error))
                                    .setText(getString(R.string.error_occurred))
                                    .setBackgroundColorInt(Color.getColor("#00c269"))
                                    .enableSwipeToDismiss()
                                    .setDismissable(false)
                                    .setDuration(1000)
                                    .disableOutsideTouch()
                                    .show();
                        }
                    } else {
                        // A null body also clears isInOTPProgress; the OTP views stay on screen in
                        // every error case.
                        isInOTPProgress = false;
                        Alerter.create(LoginActivity.this)
                                .setTitle(getString(R.string.error))
                                .setText(getString(R.string.error_occurred))
                                .setBackgroundColorInt(Color.getColor("#00c269"))
                                .enableSwipeToDismiss()
                                .setDismissable(false)
                                .setDuration(1000)
                                .disableOutsideTouch()
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    pLoading.stop();
                    pLoading.setVisibility(View.GONE);
                    vBlur.setVisibility(View.GONE);
                    Alerter.create(LoginActivity.this)
                            .setTitle(getString(R.string.error))
                            .setText(getString(R.string.error_occurred))
                            .setBackgroundColorInt(Color.getColor("#00c269"))
                            .enableSwipeToDismiss()
                            .setDismissable(false)
                            .setDuration(1000)
                            .disableOutsideTouch()
                            .show();
                }
            });
        }
    }

    /**
     * Watcher for the password field. The hint shows only while the field is empty. When onTouch
     * has armed isCurrentPasswordEditing, the next change is rebuilt from the saved text: a
     * shorter text drops the last saved character, anything else appends the inserted chunk at the
     * end. setText re-enters this watcher, so the flag is cleared first and the nested call skips
     * the rebuild.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if( etInputNewPassword.length() == 0) inputNewPasswordHint.setVisibility(View.VISIBLE);
            else inputNewPasswordHint.setVisibility(View.GONE);
            if(isCurrentPasswordEditing){
                isCurrentPasswordEditing = false;
                // A deletion always removes the last saved character, wherever it happened.
                // Example: saved "abcd", deleting the b gives "acd", which is shorter, so the
                // field becomes "abc".
                if(currentPasswordText.length() > String.valueOf(s).length()){
                    currentPasswordText = currentPasswordText.substring(0,(currentPasswordText.length()-1));
                    etInputNewPassword.setText(currentPasswordText);
                    etInputNewPassword.setSelection(etInputNewPassword.getText().length());
                }else{
                    // The typed or pasted chunk is s from start to start + count. It is appended
                    // to the saved text, unless it equals the whole saved text, which is then kept
                    // as is. Example: saved "abc" with "d" inserted at 1 gives s = "adbc", chunk
                    // "d" and new text "abcd".
                    String valueChanged = s.subSequence(start,start+count).toString();
                    String newValue = valueChanged.equals(currentPasswordText) ? currentPasswordText : addChar(currentPasswordText,valueChanged,currentPasswordText.length());
                    etInputNewPassword.setText(newValue);
                    etInputNewPassword.setSelection(etInputNewPassword.getText().length());
                }
            }
            // Re-evaluated on every change so the confirm button follows the length and the match
            // with the retype field.
            checkShowConfirmPassword();
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after any nested setText has finished, so the saved copy ends up equal to what
            // the field finally shows.
            currentPasswordText = etInputNewPassword.getText().toString();
        }
    };

    /**
     * Same logic for the retype field with its own hint, saved text and flag; it also calls
     * checkShowConfirmPassword, since the match depends on both fields.
     */
    TextWatcher passwordRetypeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if( etInputNewPasswordRetype.length() == 0) inputNewPasswordRetypeHint.setVisibility(View.VISIBLE);
            else inputNewPasswordRetypeHint.setVisibility(View.GONE);
            if(isCurrentPasswordRetypeEditing){
                isCurrentPasswordRetypeEditing = false;
                if(currentPasswordRetypeText.length() > String.valueOf(s).length()){
                    currentPasswordRetypeText = currentPasswordRetypeText.substring(0,(currentPasswordRetypeText.length()-1));
                    etInputNewPasswordRetype.setText(currentPasswordRetypeText);
                    etInputNewPasswordRetype.setSelection(etInputNewPasswordRetype.getText().length());
                }else{
                    String valueChanged = s.subSequence(start,start+count).toString();
                    String newValue = valueChanged.equals(currentPasswordRetypeText) ? currentPasswordRetypeText : addChar(currentPasswordRetypeText,valueChanged,currentPasswordRetypeText.length());
                    etInputNewPasswordRetype.setText(newValue);
                    etInputNewPasswordRetype.setSelection(etInputNewPasswordRetype.getText().length());
                }
            }
            checkShowConfirmPassword();
        }
        @Override
        public void afterTextChanged(Editable editable) {
            currentPasswordRetypeText = etInputNewPasswordRetype.getText().toString();
        }
    };

    /**
     * The system back key goes through the same checkBack logic as the back button.
     */
    @Override
    public void onBackPressed() {
        checkBack();
    }

    /**
     * Watcher for the hidden OTP field. Unlike the password watcher, a shorter text is handled on
     * every change, not only when the flag is armed: the saved text loses its last character and
     * is written back. The result is then copied one character per cell, and text of seven or more
     * characters is cut by one and written back.
     */
    TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: saved "1234", deleting the 2 gives "134", which is shorter, so the field
            // becomes "123" and the cells show 1, 2 and 3.
            if(currentOTPText.length() > String.valueOf(s).length()){
                currentOTPText = currentOTPText.substring(0,(currentOTPText.length()-1));
                etGeneralOTP.setText(currentOTPText);
                etGeneralOTP.setSelection(etGeneralOTP.getText().length());
            }else{
                if(isCurrentOTPEditing){
                    isCurrentOTPEditing = false;
                    // With the flag armed, the inserted chunk is appended to the saved text; the
                    // flag is cleared first so the call that setText makes back into this watcher
                    // does not rebuild again.
                    String valueChanged = s.subSequence(start,start+count).toString();
                    String newValue = addChar(currentOTPText,valueChanged,currentOTPText.length());
                    etGeneralOTP.setText(newValue);
                    etGeneralOTP.setSelection(etGeneralOTP.getText().length());
                }
            }
            // Lengths 0 to 6 fill that many cells from the left and blank the rest, so the six
            // cells mirror the start of the field.
            if( etGeneralOTP.getText().length() < 7){
                if( etGeneralOTP.getText().length() == 0){
                    etFirstOTP.setText("");
                    etSecondOTP.setText("");
                    etThirdOTP.setText("");
                    etFourthOTP.setText("");
                    etFifthOTP.setText("");
                    etSixthOTP.setText("");
                } else if( etGeneralOTP.getText().length() == 1){
                    etFirstOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(0)));
                    etSecondOTP.setText("");
                    etThirdOTP.setText("");
                    etFourthOTP.setText("");
                    etFifthOTP.setText("");
                    etSixthOTP.setText("");
                } else if( etGeneralOTP.getText().length() == 2){
                    etFirstOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(0)));
                    etSecondOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(1)));
                    etThirdOTP.setText("");
                    etFourthOTP.setText("");
                    etFifthOTP.setText("");
                    etSixthOTP.setText("");
                } else if( etGeneralOTP.getText().length() == 3){
                    etFirstOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(0)));
                    etSecondOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(1)));
                    etThirdOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(2)));
                    etFourthOTP.setText("");
                    etFifthOTP.setText("");
                    etSixthOTP.setText("");
                } else if( etGeneralOTP.getText().length() == 4){
                    etFirstOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(0)));
                    etSecondOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(1)));
                    etThirdOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(2)));
                    etFourthOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(3)));
                    etFifthOTP.setText("");
                    etSixthOTP.setText("");
                } else if( etGeneralOTP.getText().length() == 5){
                    etFirstOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(0)));
                    etSecondOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(1)));
                    etThirdOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(2)));
                    etFourthOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(3)));
                    etFifthOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(4)));
                    etSixthOTP.setText("");
                } else if( etGeneralOTP.getText().length() == 6){
                    etFirstOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(0)));
                    etSecondOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(1)));
                    etThirdOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(2)));
                    etFourthOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(3)));
                    etFifthOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(4)));
                    etSixthOTP.setText(String.valueOf( etGeneralOTP.getText().charAt(5)));
                }
            }else{
                // Seven or more characters lose the last one, and setText re-enters this watcher,
                // so a longer paste is trimmed one character per call until six remain. Example:
                // "12345678" becomes "1234567" and then "123456".
                String value =  etGeneralOTP.getText().toString();
                value = value.substring(0,value.length()-1);
                etGeneralOTP.setText(value);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Six characters enable the submit button at full opacity, start its pulse and hide
            // the keyboard; any other length dims and disables it. An empty field also hides the
            // keyboard, and the saved copy is updated last.
            if( etGeneralOTP.getText().length() == 6){
                Utility.hideKeyboard(LoginActivity.this);
                etGeneralOTP.clearFocus();
                isCurrentOTPEditing = false;
                btnResendOTP.setAlpha(1F);
                btnResendOTP.setEnabled(true);
                viewAnimatorForButtonResendOTP.start();
            }else{
                btnResendOTP.setAlpha(0.3F);
                btnResendOTP.setEnabled(false);
                viewAnimatorForButtonResendOTP.cancel();
            }
            if(etGeneralOTP.getText().length() == 0 ){
                Utility.hideKeyboard(LoginActivity.this);
                etGeneralOTP.clearFocus();
                isCurrentOTPEditing = false;
            }
            currentOTPText = etGeneralOTP.getText().toString();
        }
    };

    /**
     * Inserts ch into str at position and returns the new string; position must lie between 0 and
     * str.length(), or StringBuilder.insert throws. Every caller passes str.length(), so it
     * appends: addChar("09", "1", 2) gives "091".
     */
    public String addChar(String str, String ch, int position) {
        StringBuilder sb = new StringBuilder(str);
        sb.insert(position, ch);
        return sb.toString();
    }

    /**
     * Phone version of otpWatcher: the same deletion and append handling, ten digit cells instead
     * of six, and a trim once the text reaches eleven characters.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(currentPhoneText.length() > String.valueOf(s).length()){
                currentPhoneText = currentPhoneText.substring(0,(currentPhoneText.length()-1));
                etGeneralPhone.setText(currentPhoneText);
                etGeneralPhone.setSelection(etGeneralPhone.getText().length());
            }else{
                if(isCurrentPhoneEditing){
                    isCurrentPhoneEditing = false;
                    String valueChanged = s.subSequence(start,start+count).toString();
                    String newValue = addChar(currentPhoneText,valueChanged,currentPhoneText.length());
                    etGeneralPhone.setText(newValue);
                    etGeneralPhone.setSelection(etGeneralPhone.getText().length());
                }
            }
            // Example: typing the tenth digit gives length 10, so all ten cells are filled; an
            // eleventh character is cut off by the branch below and written back, which re-enters
            // this watcher.
            if( etGeneralPhone.getText().length() < 11){
                if( etGeneralPhone.getText().length() == 0){
                    etFirstNum.setText("");
                    etSecondNum.setText("");
                    etThirdNum.setText("");
                    etFourthNum.setText("");
                    etFifthNum.setText("");
                    etSixthNum.setText("");
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                }else if( etGeneralPhone.getText().length() == 1){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText("");
                    etThirdNum.setText("");
                    etFourthNum.setText("");
                    etFifthNum.setText("");
                    etSixthNum.setText("");
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                }else if( etGeneralPhone.getText().length() == 2){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText("");
                    etFourthNum.setText("");
                    etFifthNum.setText("");
                    etSixthNum.setText("");
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                }else if( etGeneralPhone.getText().length() == 3){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText("");
                    etFifthNum.setText("");
                    etSixthNum.setText("");
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                } else if( etGeneralPhone.getText().length() == 4){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText("");
                    etSixthNum.setText("");
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                } else if( etGeneralPhone.getText().length() == 5){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(4)));
                    etSixthNum.setText("");
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                } else if( etGeneralPhone.getText().length() == 6){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(4)));
                    etSixthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(5)));
                    etSeventhNum.setText("");
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                }else if( etGeneralPhone.getText().length() == 7){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(4)));
                    etSixthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(5)));
                    etSeventhNum.setText(String.valueOf( etGeneralPhone.getText().charAt(6)));
                    etEighthNum.setText("");
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                }else if( etGeneralPhone.getText().length() == 8){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(4)));
                    etSixthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(5)));
                    etSeventhNum.setText(String.valueOf( etGeneralPhone.getText().charAt(6)));
                    etEighthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(7)));
                    etNinthNum.setText("");
                    etTenthNum.setText("");
                }else if( etGeneralPhone.getText().length() == 9){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(4)));
                    etSixthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(5)));
                    etSeventhNum.setText(String.valueOf( etGeneralPhone.getText().charAt(6)));
                    etEighthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(7)));
                    etNinthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(8)));
                    etTenthNum.setText("");
                } else if( etGeneralPhone.getText().length() == 10){
                    etFirstNum.setText(String.valueOf( etGeneralPhone.getText().charAt(0)));
                    etSecondNum.setText(String.valueOf( etGeneralPhone.getText().charAt(1)));
                    etThirdNum.setText(String.valueOf( etGeneralPhone.getText().charAt(2)));
                    etFourthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(3)));
                    etFifthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(4)));
                    etSixthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(5)));
                    etSeventhNum.setText(String.valueOf( etGeneralPhone.getText().charAt(6)));
                    etEighthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(7)));
                    etNinthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(8)));
                    etTenthNum.setText(String.valueOf( etGeneralPhone.getText().charAt(9)));
                }
            }else{
                String value =  etGeneralPhone.getText().toString();
                value = value.substring(0,value.length()-1);
                etGeneralPhone.setText(value);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Ten characters enable the confirm button, start its tada and hide the keyboard; any
            // other length disables it and cancels the animation.
            if( etGeneralPhone.getText().length() == 10){
                Utility.hideKeyboard(LoginActivity.this);
                etGeneralPhone.clearFocus();
                isCurrentPhoneEditing = false;
                viewAnimatorForButtonConfirm.start();
                btnConfirmPhone.setEnabled(true);
                btnConfirmPhone.setAlpha(1F); // fully visible -> enabled visual
            }else{
                viewAnimatorForButtonConfirm.cancel();
                btnConfirmPhone.setEnabled(false);
                btnConfirmPhone.setAlpha(0.3F); // 30% visible -> disabled visual
            }
            if(etGeneralPhone.getText().length() == 0 ){
                Utility.hideKeyboard(LoginActivity.this);
                etGeneralPhone.clearFocus();
                isCurrentPhoneEditing = false;
            }
            // Saved copy read by the next onTextChanged to spot a deletion and by
            // askForgetPassword's message.
            currentPhoneText = etGeneralPhone.getText().toString();
        }
    };

    /**
     * Enables the password confirm button when the first field has at least six characters and
     * either the retype box is hidden, as on the login stage, or both fields hold the same text.
     * Examples: "abc123" with retype "abc123" enables it and with retype "abc12" disables it; with
     * the retype box hidden, "abcde" has five characters and disables it.
     */
    void checkShowConfirmPassword(){
        if(etInputNewPassword.getText().length() > 5 &&
                (vBoundPasswordRetype.getVisibility() == View.GONE || etInputNewPassword.getText().toString().equals(etInputNewPasswordRetype.getText().toString()))) {
            btnConfirmPassword.setAlpha(1F);
            btnConfirmPassword.setEnabled(true);
            viewAnimatorForButtonCheckPassword.start();
        }
        else {
            btnConfirmPassword.setAlpha(0.3F);
            btnConfirmPassword.setEnabled(false);
            viewAnimatorForButtonCheckPassword.cancel();
        }
    }

    /**
     * Has the public (View) form that an android:onClick layout attribute needs; opens the privacy
     * policy page under the cyc.portal.url system property, or the built-in default when that
     * property is unset.
     */
    public void onPrivatePolicyClicked(View view){
        goToWebAppModule(System.getProperty("cyc.portal.url", "https://portal.example") + "/chinh-sach-quyen-rieng-tu");
    }

    /**
     * Opens NoticeWebViewActivity with the same url as both the view and the download address and
     * a fixed display name.
     */
    private void goToWebAppModule(String url){
        Intent intent = new Intent(this, NoticeWebViewActivity.class);
        intent.putExtra("FileName", "Chính sách Quyền riêng tư");
        intent.putExtra("FileUrl",url);
        intent.putExtra("FileDownloadUrl",url);
        startActivity(intent);
    }

    /**
     * Any touch on the main layout hides the keyboard, drops focus from all four inputs and arms
     * the rebuild flags: phone while under ten characters, OTP while under six, the password
     * always. Returning true consumes the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Utility.hideKeyboard(LoginActivity.this);
        etGeneralPhone.clearFocus();
        etGeneralOTP.clearFocus();
        etInputNewPassword.clearFocus();
        etInputNewPasswordRetype.clearFocus();
        isCurrentPhoneEditing = etGeneralPhone.getText().length()<10;
        isCurrentOTPEditing = etGeneralOTP.getText().length()<6;
        isCurrentPasswordEditing = true;
        return true;
    }
}
