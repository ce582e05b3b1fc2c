/*
 * Runs the network calls for the health history screen: loading a student's physical records,
 * updating one, and deleting one. Each call shows the activity's loading indicator, builds a
 * bearer header from the stored user token, enqueues a Retrofit call that returns the raw JSON
 * string, and parses it with Gson into a response wrapper. Results go back through the fragment's
 * methods and its public mActivity and srlReload fields. The student is read from
 * CYCApplication.currentStudentDetail, which must be set before any call. Update and delete share
 * the fragment's success callback, so the list reloads after either.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.TeacherStudentHealthyHistory;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.TeacherStudentHealthy.Model.HistoryPhysical;
import com.ixmenia.cyc.Model.ResponseData.ResponseArrayData;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherStudentHealthyHistoryPresenter implements TeacherStudentHealthyHistoryContract.Presenter {

    /**
     * Kept as the concrete fragment type because the presenter reaches mActivity and srlReload,
     * which it gets from the fragment rather than the contract.
     */
    private TeacherStudentHealthyHistoryFragment mView;

    public TeacherStudentHealthyHistoryPresenter(TeacherStudentHealthyHistoryContract.View view) {
        // Any other implementation of the View contract fails this cast.
        mView = (TeacherStudentHealthyHistoryFragment) view;
    }

    @Override
    public void getPhysicalByStudent() {
        // Each path below hides this again, whether the response succeeds, fails to parse or never
        // arrives.
        mView.mActivity.showLoading(null, null);
        // Records are looked up by the student's id, while updates use the student profile id
        // instead.
        int studentId = CYCApplication.currentStudentDetail.getId();
        String access_token = "Bearer " + SharedPreference.getUserToken(mView.mActivity);
        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .getPhysicalByStudent(access_token, LanguageManager.getLanguagePref(), String.valueOf(studentId))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // A null body, as Retrofit gives for an unsuccessful HTTP status, is
                            // sent to the catch so the loading and refresh indicators still stop.
                            if (response.body() == null) throw new JSONException("Empty response body");
                            // Parsing into JSONObject first rejects bodies that are not a JSON
                            // object before Gson reads the text again.
                            JSONObject obj = new JSONObject(response.body());
                            Gson gson = new Gson();
                            ResponseArrayData data = gson.fromJson(obj.toString(), new TypeToken<ResponseArrayData>(){}.getType());
                            // When the server reports failure the list is left as it was, but the
                            // indicators below are still cleared.
                            if(data.isSuccess()) {
                                List<HistoryPhysical> list = new ArrayList<>();

                                for (Object jo : data.getData()){
                                    // Gson reads untyped array items as maps, so each one is
                                    // written back to JSON and read again as a HistoryPhysical.
                                    list.add(gson.fromJson(gson.toJson(jo), new TypeToken<HistoryPhysical>(){}.getType()));
                                }

                                mView.onGetPhysicalByStudentSuccess(list);
                            }

                            if(mView != null){
                                mView.mActivity.hideLoading();
                                mView.srlReload.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is only logged; the user sees the indicators stop
                            // with no message.
                            if(mView != null){
                                mView.mActivity.hideLoading();
                                mView.srlReload.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure shows no message and leaves the current list
                        // unchanged.
                        if(mView != null){
                            mView.mActivity.hideLoading();
                            mView.srlReload.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void postPhysicalCondition(int id, String ngayKham, float chieuCao, float canNang, String ghiChu) {
        mView.mActivity.showLoading("Đang cập nhật", "Vui lòng chờ giây lát!");
        // Builds the same bearer header as the load, using the fragment's context this time.
        String access_token = "Bearer " + SharedPreference.getUserToken(mView.getContext());

        // The update is keyed by the record id plus the student's profile id.
        int studentProfileId = CYCApplication.currentStudentDetail.getStudentProfileId();

        // The content type is passed as an explicit header argument because the fields are sent
        // form-encoded.
        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .postPhysicalCondition(access_token, LanguageManager.getLanguagePref(), "application/x-www-form-urlencoded",
                        id, studentProfileId, ngayKham, chieuCao, canNang, ghiChu)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A null body, such as from an HTTP error status, gets a generic error
                        // alert.
                        if (response.body() != null) {
                            try {
                                JSONObject obj = new JSONObject(response.body());
                                Gson gson = new Gson();
                                ResponseObjectData data = gson.fromJson(obj.toString(), new TypeToken<ResponseObjectData>(){}.getType());

                                if (data.isSuccess()){
                                    // Called before the alert: it dismisses the update dialog and
                                    // starts a reload of the list.
                                    mView.onPostPhysicalConditionSuccess();
                                    // Alerts are shown only while the fragment is still attached
                                    // to an activity.
                                    if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                            .setTitle("Thành công")
                                            .setText(data.getMessage())
                                            .setBackgroundColorInt(Color.getColor("#43365a"))
                                            .setDuration(1500)
                                            .enableSwipeToDismiss()
                                            .disableOutsideTouch()
                                            .show();
                                } else {
                                    // A server-reported failure shows the server's message and
                                    // leaves the update dialog open.
                                    if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                            .setTitle("Sai rồi")
                                            .setText(data.getMessage())
                                            .setBackgroundColorInt(Color.getColor("#43365a"))
                                            .setDuration(1500)
                                            .enableSwipeToDismiss()
                                            .disableOutsideTouch()
                                            .show();
                                }

                            } catch (JSONException e) {
                                // A parse error is only logged; no alert appears, but loading is
                                // still hidden below.
                                e.printStackTrace();
                            }
                        } else {
                            if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                    .setTitle("Sai rồi")
                                    .setText("Đã có lỗi xảy ra")
                                    .setBackgroundColorInt(Color.getColor("#43365a"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                        // Runs after every onResponse branch, including the JSON error case.
                        mView.mActivity.hideLoading();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network failure gets the generic error alert; the update dialog stays
                        // open for a retry.
                        if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                .setTitle("Sai rồi")
                                .setText("Đã có lỗi xảy ra")
                                .setBackgroundColorInt(Color.getColor("#43365a"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();

                        mView.mActivity.hideLoading();
                    }
                });
    }

    /**
     * Deletes one record by id, with the same response handling as the update; success goes
     * through onPostPhysicalConditionSuccess, which reloads the list.
     */
    public void postDeletePhysicalCondition(int id) {
        mView.mActivity.showLoading("Đang cập nhật", "Vui lòng chờ giây lát!");
        String access_token = "Bearer " + SharedPreference.getUserToken(mView.getContext());

        RetrofitBuilder.buildRetrofit().create(ApiService.class)
                .postDeletePhysicalCondition(access_token, LanguageManager.getLanguagePref(), id)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.body() != null) {
                            try {
                                JSONObject obj = new JSONObject(response.body());
                                Gson gson = new Gson();
                                ResponseObjectData data = gson.fromJson(obj.toString(), new TypeToken<ResponseObjectData>(){}.getType());

                                if (data.isSuccess()){
                                    // No update dialog is open during a delete, so the callback
                                    // only reloads the list.
                                    mView.onPostPhysicalConditionSuccess();
                                    if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                            .setTitle("Thành công")
                                            .setText(data.getMessage())
                                            .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                            .setDuration(1500)
                                            .enableSwipeToDismiss()
                                            .disableOutsideTouch()
                                            .show();
                                } else {
                                    if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                            .setTitle("Sai rồi")
                                            .setText(data.getMessage())
                                            .setBackgroundColorInt(Color.getColor("#9B9B9B"))
                                            .setDuration(1500)
                                            .enableSwipeToDismiss()
                                            .disableOutsideTouch()
                                            .show();
                                }

                            } catch (JSONException e) {
                                // Only logged; the loading indicator is still hidden below.
                                e.printStackTrace();
                            }
                        } else {
                            if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                    .setTitle("Sai rồi")
                                    .setText("Đã có lỗi xảy ra")
                                    .setBackgroundColorInt(Color.getColor("#2ac2f7"))
                                    .setDuration(1500)
                                    .enableSwipeToDismiss()
                                    .disableOutsideTouch()
                                    .show();
                        }
                        // Runs after every onResponse branch, so loading never stays on after a
                        // reply.
                        mView.mActivity.hideLoading();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network failure shows the generic error alert and leaves the list as it
                        // was.
                        if (mView.getActivity() != null) Alerter.create(mView.getActivity())
                                .setTitle("Sai rồi")
                                .setText("Đã có lỗi xảy ra")
                                .setBackgroundColorInt(Color.getColor("#43365a"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();

                        mView.mActivity.hideLoading();
                    }
                });
    }
}
