/*
 * Startup loader for a signed-in user. It downloads data in a fixed chain: the sick list, then the
 * absence reasons, then the teacher's classes or the parent's children. Each result is stored in
 * CYCApplication static state, and the chain ends by opening the matching home screen. loadData
 * starts the chain and, alongside it, registers the device's FCM token. A network or parse failure
 * in any step shows a banner and retries that step, with all steps sharing the countFail counter.
 * Non-200 responses and exhausted retries reveal a failure panel with reload and logout buttons.
 */
package com.ixmenia.cyc.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Login.LoginActivity;
import com.ixmenia.cyc.Model.AbsentReasonItemResult;
import com.ixmenia.cyc.Model.AbsentReasonResult;
import com.ixmenia.cyc.Model.ChildList;
import com.ixmenia.cyc.Model.DeviceFcmModel;
import com.ixmenia.cyc.Model.SickResult;
import com.ixmenia.cyc.Model.TeacherClass;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadingActivity extends BaseActivity {
    /**
     * Failure panel. setupUI and reload hide it, and only moveToLoginErrorScreen shows it.
     */
    private View viewLoadFailed;
    private ImageView logo;
    private TextView title1;
    private TextView statusText;
    /**
     * Retry counter shared by all four fetch steps. Each retry increments it, and each checkFail
     * method compares it with 3. A successful sick list or reason fetch resets it to 0, but reload
     * does not.
     */
    private int countFail = 0;
    private Context context;
    private GifImageView girlLoadingForStudent;
    private Button btnLogout;
    private Button btnReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        context = this;
        setupUI();
        loadData();
    }

    /**
     * Sends the device UUID and current FCM token with the bearer token. It runs concurrently with
     * the data chain, and neither its response nor its failure triggers any navigation or retry.
     */
    private void updateFCMToken() {
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        String currentFCMToken = CYCApplication.getFcmToken();
        DeviceFcmModel deviceFcmModel = new DeviceFcmModel();
        deviceFcmModel.setDeviceId(Utility.getUUID(context));
        deviceFcmModel.setFcmToken(currentFCMToken);
        Call<String> apiCall = apiService.updateFCMToken(token, LanguageManager.getLanguagePref(), deviceFcmModel);
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    String result = response.body();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * The stored account type must equal "Teacher" or "Parent" exactly, so any other value,
     * including an empty one, opens login and finishes. The return leaves only this method, so the
     * caller must check isFinishing afterwards.
     */
    private void checkUserType() {
        if (!SharedPreference.getAccountType(context).equals("Teacher")
                &&
                !SharedPreference.getAccountType(context).equals("Parent")) {
            Utility.pushActivity(LoadingActivity.this, LoginActivity.class);
            finish();
            return;
        }
    }

    /**
     * Must run before loadData, because every fetch callback writes to these views. The failure
     * panel starts hidden.
     */
    private void setupUI() {
        logo = (ImageView) findViewById(R.id.logo_cyc);
        title1 = (TextView) findViewById(R.id.everything_for_children);
        statusText = (TextView) findViewById(R.id.get_data_1);
        girlLoadingForStudent = (GifImageView) findViewById(R.id.loading_gif);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnReload = (Button) findViewById(R.id.btnReload);
        viewLoadFailed = findViewById(R.id.viewLoadFailed);
        viewLoadFailed.setVisibility(View.INVISIBLE);
        btnLogout.setOnClickListener(view -> logout());
        btnReload.setOnClickListener(view -> reload());
    }

    /**
     * Final step for parents. A 200 response with success and a non-empty child list stores the
     * list and opens the parent home. An empty list gets the "not enough account information"
     * message. A null list, success false or a non-200 code shows the error screen without retry.
     * A null body, non-JSON text or a network failure goes to the retry counter.
     */
    private void getListStudent() {
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);

        Call<String> apiCall = apiService.getListStudent(token, LanguageManager.getLanguagePref(), "application/json");
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    String data = response.body();
                    if (response.body() != null) {
                        try {
                            // Building a JSONObject only checks that the body is a JSON object,
                            // throwing JSONException otherwise. Gson then maps the re-serialized
                            // text.
                            JSONObject jsonResult = new JSONObject(data);
                            Gson gson = new Gson();
                            Type type = new TypeToken<ChildList>() {
                            }.getType();
                            ChildList result = gson.fromJson(jsonResult.toString(), type);
                            if (result.isSuccess()) {
                                if (result.getListChild() != null) {
                                    if (result.getListChild().size() > 0) {
                                        CYCApplication.setYourChildList(result.getListChild());
                                        // Marks the first child as selected, so later screens
                                        // start with one child chosen.
                                        CYCApplication.getYourChildList().get(0).isSelected = true;
                                        moveToParent();
                                    } else {
                                        alertNoChildNeedReLoginAgainParent();
                                    }
                                } else {
                                    alertReLoginAgainParent();
                                }
                            } else {
                                alertReLoginAgainParent();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            checkFailGetDataFromApiForParent();
                        }
                    } else {
                        checkFailGetDataFromApiForParent();
                    }
                } else {
                    alertReLoginAgainParent();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                checkFailGetDataFromApiForParent();
            }
        });
    }

    /**
     * Final step for teachers, with the same outcome rules as getListStudent. One difference: when
     * success is false and the server sends a message, that message is shown as-is under the
     * "wrong" title.
     */
    private void getClassByTeacher() {
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> apiCall = apiService.getClassByTeacher(token, LanguageManager.getLanguagePref(), "application/json");
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    String data = response.body();
                    if (response.body() != null) {
                        try {
                            JSONObject jsonResult = new JSONObject(data);
                            Gson gson = new Gson();
                            Type type = new TypeToken<TeacherClass>() {
                            }.getType();
                            TeacherClass result = gson.fromJson(jsonResult.toString(), type);
                            // A false success flag without a message falls back to the generic
                            // teacher error.
                            if (!result.isSuccess()) {
                                if (result.getMessage() != null) {
                                    moveToLoginErrorScreen(getString(R.string.wrong), result.getMessage());
                                } else {
                                    alertReLoginAgainTeacher();
                                }
                            } else {
                                if (result.getClassList() != null) {
                                    if (result.getClassList().size() > 0) {
                                        CYCApplication.setYourClassList(result.getClassList());
                                        // Marks the first class as selected, mirroring the parent
                                        // branch.
                                        CYCApplication.getYourClassList().get(0).isSelected = true;
                                        moveToTeacher();
                                    } else {
                                        alertNoClassNeedReLoginAgainTeacher();
                                    }
                                } else {
                                    alertReLoginAgainTeacher();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            checkFailGetDataFromApiForTeacher();
                        }
                    } else {
                        checkFailGetDataFromApiForTeacher();
                    }
                } else {
                    alertReLoginAgainTeacher();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                checkFailGetDataFromApiForTeacher();
            }
        });
    }

    /**
     * First step of the chain, requested with the "SICK_CODE" category. A 200 response whose data
     * is null still counts as success: the stored sick list is left as it was and the chain moves
     * on.
     */
    private void getSickList() {
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> apiCall = apiService.getSickList(token, LanguageManager.getLanguagePref(), "application/json", "SICK_CODE");
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    String data = response.body();
                    if (response.body() != null) {
                        try {
                            JSONObject jsonResult = new JSONObject(data);
                            Gson gson = new Gson();
                            Type type = new TypeToken<SickResult>() {
                            }.getType();
                            SickResult sickResult = gson.fromJson(jsonResult.toString(), type);
                            if (sickResult.getData() != null) {
                                CYCApplication.setSickList(sickResult.getData().getSickList());
                            }
                            // Resetting here gives the next step its own full budget of retries.
                            countFail = 0;
                            getReasonAbsentList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            checkFailGetDataFromSickList();
                        }
                    } else {
                        checkFailGetDataFromSickList();
                    }
                } else {
                    // Non-200 responses are not retried. They go straight to the error screen for
                    // the account type.
                    checkFailPartLoginAgainIsTeacherOrParent();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                checkFailGetDataFromSickList();
            }
        });
    }

    /**
     * Second step: the absence reasons, requested with the "ABSENT_REASON" category. On success it
     * picks the final step from the account type.
     */
    private void getReasonAbsentList() {
        String token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        Call<String> apiCall = apiService.getCategoryByCode(
                token,
                LanguageManager.getLanguagePref(), "application/json", "ABSENT_REASON");
        apiCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        if (response.body() != null) {
                            String data = response.body();
                            JSONObject jsonResult = new JSONObject(data);
                            Gson gson = new Gson();
                            Type type = new TypeToken<AbsentReasonResult>() {
                            }.getType();
                            AbsentReasonResult absentReasonResult
                                    = gson.fromJson(jsonResult.toString(), type);
                            List<String> reasonList = new ArrayList<>();
                            List<Integer> reasonIdList = new ArrayList<>();
                            List<AbsentReasonItemResult> absentReasonItemResults = new ArrayList<>();
                            // Missing data is turned into a JSONException, so it takes the same
                            // retry path as a malformed body.
                            if (absentReasonResult.getData() == null || absentReasonResult.getData().getItems() == null) {
                                throw new JSONException("no reason data");
                            }
                            // The three lists are filled in the same order, so index i in each
                            // describes the same reason. For example, items {id 5, "A"} and {id 8,
                            // "B"} give names [A, B] and ids [5, 8].
                            for (AbsentReasonItemResult item : absentReasonResult.getData().getItems()) {
                                reasonList.add(item.getName());
                                reasonIdList.add(item.getId());
                                absentReasonItemResults.add(item);
                            }
                            CYCApplication.setReasonList(reasonList);
                            CYCApplication.setReasonIdList(reasonIdList);
                            CYCApplication.setReasonDataList(absentReasonItemResults);
                            countFail = 0;
                            // Any type other than "Teacher" goes to the parent fetch;
                            // checkUserType has already rejected all types but the two.
                            if (SharedPreference.getAccountType(context).equals("Teacher")) {
                                getClassByTeacher();
                            } else {
                                getListStudent();
                            }
                        } else {
                            checkFailGetDataFromReasonAbsentList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        checkFailGetDataFromReasonAbsentList();
                    }
                } else {
                    checkFailPartLoginAgainIsTeacherOrParent();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                checkFailGetDataFromReasonAbsentList();
            }
        });
    }

    /**
     * Handles non-200 responses from the two shared steps: no retry, just the error screen chosen
     * by account type.
     */
    private void checkFailPartLoginAgainIsTeacherOrParent() {
        if (SharedPreference.getAccountType(context).equals("Teacher")) {
            alertReLoginAgainTeacher();
        } else {
            alertReLoginAgainParent();
        }
    }

    /**
     * Retry rule, traced: the counter starts at 0. Failures one to three each add 1 (reaching 3),
     * show a banner and refetch. The fourth consecutive failure finds 3 and shows the error
     * screen. That gives three automatic retries per step.
     */
    private void checkFailGetDataFromReasonAbsentList() {
        if (countFail == 3) {
            if (SharedPreference.getAccountType(context).equals("Teacher")) {
                alertReLoginAgainTeacher();
            } else {
                alertReLoginAgainParent();
            }
        } else {
            countFail++;
            alertReDownloadingReasonAbsentList();
        }
    }

    /**
     * Same three-retry rule as the reason list, applied to the sick list step.
     */
    private void checkFailGetDataFromSickList() {
        if (countFail == 3) {
            if (SharedPreference.getAccountType(context).equals("Teacher")) {
                alertReLoginAgainTeacher();
            } else {
                alertReLoginAgainParent();
            }
        } else {
            countFail++;
            alertReDownloadingSickList();
        }
    }

    /**
     * Teacher-only counterpart. Only getClassByTeacher calls it, so it skips the account type
     * check.
     */
    private void checkFailGetDataFromApiForTeacher() {
        if (countFail == 3) {
            alertReLoginAgainTeacher();
        } else {
            countFail++;
            alertReDownloadingTeacher();
        }
    }

    /**
     * Parent-only counterpart. Only getListStudent calls it.
     */
    private void checkFailGetDataFromApiForParent() {
        if (countFail == 3) {
            alertReLoginAgainParent();
        } else {
            countFail++;
            alertReDownloadingParent();
        }
    }

    /**
     * Confirmation dialog. Yes clears the stored token at once and opens login 1500 ms later; No
     * just closes the dialog. With the token empty, EduLinkActivity routes to login on the next
     * start.
     */
    private void logout() {
        new AlertDialog.Builder(mInstance)
                .setMessage("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n \u0111\u1eafng xu\u1ea5t kh\u1ecfi \u1ee9ng d\u1ee5ng?")
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new Handler().postDelayed(() -> {
                            Utility.pushActivity(LoadingActivity.this, LoginActivity.class);
                            finish();
                        }, 1500);
                        SharedPreference.saveUserToken(LoadingActivity.this, "");
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Restores the loading animation and status text, hides the panel, then restarts the whole
     * chain, including the user type check and FCM update. countFail is kept, so if it reached 3
     * and the first step fails again, that failure goes straight to the error screen.
     */
    private void reload() {
        viewLoadFailed.setVisibility(View.INVISIBLE);
        girlLoadingForStudent.setBackgroundResource(R.drawable.kid_loading);
        girlLoadingForStudent.refreshDrawableState();
        statusText.setText(R.string.loading_data);
        loadData();
    }

    /**
     * Sick list and FCM update are both enqueued here and run concurrently. The rest of the chain
     * starts from the sick list callbacks. Nothing is enqueued when checkUserType sent the user to
     * login.
     */
    private void loadData() {
        checkUserType();
        // True after checkUserType has finished the activity. Returning here keeps a closing
        // screen from starting network calls.
        if (isFinishing()) {
            return;
        }
        getSickList();
        updateFCMToken();
    }

    /**
     * Stays on this screen rather than navigating. It reveals the failure panel, swaps in the
     * warning image, puts the message in the status text and shows it again in a banner. The user
     * then picks reload or logout.
     */
    private void moveToLoginErrorScreen(String title, String mess) {
        viewLoadFailed.setVisibility(View.VISIBLE);
        girlLoadingForStudent.setBackgroundResource(R.drawable.girl_warning);
        statusText.setText(mess);
        Alerter.create(this)
                .setTitle(title)
                .setText(mess)
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
    }

    /**
     * Waits 2000 ms before opening the home screen. Finishing drops the loader from the back
     * stack.
     */
    private void moveToTeacher() {
        new Handler().postDelayed(() -> {
            Utility.pushActivity(LoadingActivity.this, TeacherHomeActivity.class);
            finish();
        }, 2000);
    }

    private void moveToParent() {
        new Handler().postDelayed(() -> {
            Utility.pushActivity(LoadingActivity.this, ParentHomeActivity.class);
            finish();
        }, 2000);
    }

    private void alertNoChildNeedReLoginAgainParent() {
        moveToLoginErrorScreen(getString(R.string.not_enough_account_information),
                getString(R.string.please_notify_the_school_for_assistance));
    }

    private void alertNoClassNeedReLoginAgainTeacher() {
        moveToLoginErrorScreen(getString(R.string.not_enough_account_information),
                getString(R.string.please_notify_the_school_for_assistance));
    }

    private void alertReLoginAgainParent() {
        moveToLoginErrorScreen(getString(R.string.error_has_occurred),
                getString(R.string.please_notify_the_school_for_assistance));
    }

    /**
     * Shows the unstable-connection banner and immediately refetches the child list, with no delay
     * between attempts. The other alertReDownloading methods follow the same pattern for their own
     * steps.
     */
    private void alertReDownloadingParent() {
        Alerter.create(this)
                .setTitle(getString(R.string.transmission_line_not_stable))
                .setText(getString(R.string.reload_progress))
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        getListStudent();
    }

    private void alertReLoginAgainTeacher() {
        moveToLoginErrorScreen(getString(R.string.error_has_occurred),
                getString(R.string.please_try_again));
    }

    private void alertReDownloadingTeacher() {
        Alerter.create(this)
                .setTitle(getString(R.string.transmission_line_not_stable))
                .setText(getString(R.string.reload_progress))
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        getClassByTeacher();
    }

    private void alertReDownloadingReasonAbsentList() {
        Alerter.create(this)
                .setTitle(getString(R.string.transmission_line_not_stable))
                .setText(getString(R.string.reload_progress))
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        getReasonAbsentList();
    }

    private void alertReDownloadingSickList() {
        Alerter.create(this)
                .setTitle(getString(R.string.transmission_line_not_stable))
                .setText(getString(R.string.reload_progress))
                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        getSickList();
    }
}
