/*
 * Loads and saves the selected child's profile for the child screen by building authorized
 * Retrofit calls and reporting results through the View callbacks on the activity. getGenderList,
 * updateProfile and updateGuardianInfo show the activity's blur and loading overlay before their
 * request, and hide it again on their failure paths. Every reply string is parsed by org.json
 * first and then handed to Gson, so an empty or malformed body raises a JSONException and lands in
 * the failure branch. getRelationShipList and updateGuardianInfo unwrap a generic
 * ResponseObjectData envelope before reading its data. All methods share the single activity
 * reference, and two of them also read the selected child from CYCApplication.
 */
package com.ixmenia.cyc.MVP.AboutYourChild;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.Model.ChildGuardian;
import com.ixmenia.cyc.Model.ChildResult;
import com.ixmenia.cyc.Model.GenderResult;
import com.ixmenia.cyc.Model.RelationShip.RelationShipRes;
import com.ixmenia.cyc.Model.ResponseData.ResponseObjectData;
import com.ixmenia.cyc.Model.StudentUpdateResult;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AboutYourChildPresenter implements AboutYourChildContract.Presenter {
    /**
     * Held as the concrete activity rather than the contract type because the methods reach into
     * its overlay views, edit fields, date parts and avatar bitmap directly.
     */
    AboutYourChildActivity mView;

    /**
     * The cast requires the passed view to be an AboutYourChildActivity; any other implementation
     * throws ClassCastException here.
     */
    public AboutYourChildPresenter(AboutYourChildContract.View view) {
        this.mView = (AboutYourChildActivity) view;
    }

    @Override
    public void getGenderList() {
        // The overlay stays up while the request is in flight; both callbacks hide it again.
        if (mView!=null){
            mView.vBlur.setVisibility(View.VISIBLE);
            mView.loading.setVisibility(View.VISIBLE);
            mView.loading.start();
        }

        // The stored user token is sent as a Bearer credential, and every request in this class
        // builds its header the same way.
        String accessToken = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit genderRetrofit = RetrofitBuilder.buildRetrofit();
        ApiService apiService = genderRetrofit.create(ApiService.class);
        // Gender options come from the shared category endpoint, selected by the GENDER code and
        // the current language preference.
        Call<String> getGenderList = apiService.getCategoryByCode(accessToken, LanguageManager.getLanguagePref(), "application/json", "GENDER");
        getGenderList.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mView!=null){
                    mView.vBlur.setVisibility(View.GONE);
                    mView.loading.setVisibility(View.GONE);
                    mView.loading.stop();
                }
                try {
                    // Retrofit leaves body() null for non-2xx responses, and JSONObject throws on
                    // the empty string substituted here, so such replies reach getGenderListFail.
                    JSONObject jsonObjectResult = new JSONObject(response.body() == null ? "" : response.body());
                    GenderResult result = new Gson().fromJson(jsonObjectResult.toString(), new TypeToken<GenderResult>() {
                    }.getType());
                    // The activity receives the items list nested inside the result's data object.
                    mView.getGenderListSuccess(result.getData().getItems());

                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.vBlur.setVisibility(View.GONE);
                    mView.loading.setVisibility(View.GONE);
                    mView.loading.stop();
                    mView.getGenderListFail();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mView!=null){
                    mView.vBlur.setVisibility(View.GONE);
                    mView.loading.setVisibility(View.GONE);
                    mView.loading.stop();
                    mView.getGenderListFail();
                }
            }
        });
    }

    @Override
    public void getDataFromCurrentChild() {
        // The child to load is the entry at the currently selected index of the application-wide
        // child list, so that index must point into the list before this is called.
        int childId = CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getId();

        String accessToken = "Bearer " + SharedPreference.getUserToken(mView);
        Retrofit retrofit = RetrofitBuilder.buildRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<String> getChildDetail = apiService.getListStudentById(accessToken, LanguageManager.getLanguagePref(),
                "application/json", String.valueOf(childId));
        getChildDetail.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObjectChild = new JSONObject(response.body() == null ? "" : response.body());
                    ChildResult result = new Gson().fromJson(jsonObjectChild.toString(), new TypeToken<ChildResult>() {
                    }.getType());
                    // A reply that parses but carries no child info is reported the same way as an
                    // unparsable one.
                    if (result.getChildInfo() != null) {
                        mView.getDataFromCurrentChildSuccess(result.getChildInfo());
                    } else {
                        mView.getDataFromCurrentChildFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This method never shows the overlay itself, but its failure paths still hide
                    // it in case the activity shows it.
                    if (mView != null) {
                        mView.vBlur.setVisibility(View.GONE);
                        mView.loading.setVisibility(View.GONE);
                        mView.loading.stop();
                        mView.getDataFromCurrentChildFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mView != null) {
                    mView.vBlur.setVisibility(View.GONE);
                    mView.loading.setVisibility(View.GONE);
                    mView.loading.stop();
                    mView.getDataFromCurrentChildFail();
                }
            }
        });

    }

    @Override
    public void updateProfile() {
        // The overlay stays up until the server replies or writing the avatar fails.
        mView.vBlur.setVisibility(View.VISIBLE);
        mView.loading.setVisibility(View.VISIBLE);
        mView.loading.start();


        // Form values are read straight from the activity's widgets and fields at call time, so
        // they must already hold the user's edits.
        String childName = mView.childNameEdit.getText().toString();
        String note = mView.childNoteEdit.getText().toString();
        String gender = String.valueOf(mView.currentGenderId);
        String studentId = String.valueOf(CYCApplication.getYourChildList()
                .get(CYCApplication.getCurrentChildIndexSelected()).getId());

        int sDay = mView.sDay;
        int sMonth = mView.sMonth;
        int sYear = mView.sYear;

        // dd/MM/yyyy, single digits padded with a leading zero
        String day = String.valueOf(sDay).length() == 1 ? "0" + sDay : String.valueOf(sDay);
        // sMonth is zero-based, so it is shifted by one before padding: sDay 5 and sMonth 0 give
        // 05 and 01. A year is padded only when it has a single digit.
        String month = String.valueOf((sMonth + 1)).length() == 1 ? "0" + (sMonth + 1) : String.valueOf(sMonth + 1);
        String year = String.valueOf(sYear).length() == 1 ? "0" + sYear : String.valueOf(sYear);
        String fullDateOfBirthday = day + "/" + month + "/" + year;

        // The avatar is written under a freshly generated name in the app's private files
        // directory so it can be sent as a file part.
        String imageStoreName = Utility.createFileName();
        String mPath = mView.getFilesDir() + "/" + imageStoreName;
        File file = new File(mPath);
        MultipartBody.Part imagePart = null;
        try {
            // With no new bitmap, imagePart stays null and is passed as null to
            // updateStudentProfile.
            if (mView.newAvatarBitmap != null) {
                OutputStream fOut = new FileOutputStream(file);
                try {
                    // JPEG at quality 100 applies the least compression. The finally block closes
                    // the stream even when compress or flush throws.
                    mView.newAvatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                // The part is named Image, carries the generated file name and uses a generic
                // image media type.
                imagePart = MultipartBody.Part.createFormData("Image", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
                if (mView.newAvatarBitmap == null) {
                    imagePart = null;
                }
            }

        } catch (Exception e) {
            // A failed write hides the overlay, reports the exception message and returns before
            // any request is built.
            Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
            mView.vBlur.setVisibility(View.GONE);
            mView.loading.setVisibility(View.GONE);
            mView.loading.stop();
            mView.updateProfileFail(e.getMessage());
            return;
        }

        // Each text field becomes its own body labelled application/json. The arguments below are
        // passed in the order updateStudentProfile declares them: image, name, birthday, gender,
        // student id, note.
        RequestBody childNameRequestBody = RequestBody.create(MediaType.parse("application/json"), childName);
        RequestBody birthdayRequestBody = RequestBody.create(MediaType.parse("application/json"), fullDateOfBirthday);
        RequestBody genderBody = RequestBody.create(MediaType.parse("application/json"), gender);
        RequestBody studentIdBody = RequestBody.create(MediaType.parse("application/json"), studentId);
        RequestBody noteBody = RequestBody.create(MediaType.parse("application/json"), note);


        String accessToken = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit updateProfileRetrofit = RetrofitBuilder.buildRetrofit();

        ApiService apiService = updateProfileRetrofit.create(ApiService.class);

        Call<String> updateProfile = apiService.updateStudentProfile(
                accessToken,
                LanguageManager.getLanguagePref(),
                imagePart,
                childNameRequestBody,
                birthdayRequestBody,
                genderBody,
                studentIdBody,
                noteBody);
        updateProfile.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObjectResult = new JSONObject(response.body() == null ? "" : response.body());
                    StudentUpdateResult updateResult = new Gson().fromJson(jsonObjectResult.toString(),
                            new TypeToken<StudentUpdateResult>() {
                            }.getType());

                    // The server's success flag, not the HTTP status alone, decides between the
                    // two callbacks. Both pass along the server's message.
                    if (updateResult.isSuccess()) {
                        mView.updateProfileSuccess(updateResult.getMessage());
                    } else {
                        if (mView != null) {
                            mView.vBlur.setVisibility(View.GONE);
                            mView.loading.setVisibility(View.GONE);
                            mView.loading.stop();
                            mView.updateProfileFail(updateResult.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.vBlur.setVisibility(View.GONE);
                        mView.loading.setVisibility(View.GONE);
                        mView.loading.stop();
                        mView.updateProfileFail(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure reports the throwable's message to the view.
                mView.vBlur.setVisibility(View.GONE);
                mView.loading.setVisibility(View.GONE);
                mView.loading.stop();
                mView.updateProfileFail(t.getMessage());
            }
        });


    }

    @Override
    public void getRelationShipList() {
        String accessToken = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit getRelationShipRetrofit = RetrofitBuilder.buildRetrofit();

        ApiService apiService = getRelationShipRetrofit.create(ApiService.class);

        // Relationship options use the same category endpoint as genders, selected with the
        // CUSTOMER_TYPE code.
        Call<String> getRelationShipListCall = apiService.getCategoryByCode(
                accessToken,
                LanguageManager.getLanguagePref(),
                "application/json",
                "CUSTOMER_TYPE");
        getRelationShipListCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObjectRelationShip = new JSONObject(response.body() == null ? "" : response.body());
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson(jsonObjectRelationShip.toString(), new TypeToken<ResponseObjectData>() {
                    }.getType());
                    // When the server flag is false nothing reaches the view. Parse and network
                    // errors on this call are only logged under the devtag tag.
                    if (responseObjectData.isSuccess()) {
                        // The envelope's data has no concrete type, so it is serialized back to
                        // JSON and parsed again as RelationShipRes to get typed items.
                        RelationShipRes relationShipRes = gson.fromJson(gson.toJson(responseObjectData.getData()), new TypeToken<RelationShipRes>() {
                        }.getType());
                        mView.getRelationShipListSuccess(relationShipRes.getItems());

                    }

                } catch (JSONException e) {
                    Log.d("devtag", "getRelationShipListError: " + e.toString());

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("devtag", "getRelationShipListFail: " + t.toString());

            }
        });
    }

    @Override
    public void updateGuardianInfo(ChildGuardian data) {
        // Shows the overlay before sending; every response or failure path below hides it.
        if (mView != null) {
            mView.vBlur.setVisibility(View.VISIBLE);
            mView.loading.setVisibility(View.VISIBLE);
            mView.loading.start();
        }
        String accessToken = "Bearer " + SharedPreference.getUserToken(mView);

        Retrofit updateGuardianInfoRetrofit = RetrofitBuilder.buildRetrofit();

        ApiService apiService = updateGuardianInfoRetrofit.create(ApiService.class);

        // The guardian object goes out as the request payload, together with the token and
        // language preference.
        Call<String> updateGuardianInfoCall = apiService.updateGuardianInfo(
                accessToken,
                LanguageManager.getLanguagePref(),
                data
        );

        updateGuardianInfoCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The overlay is hidden as soon as any response arrives, before parsing, so the
                // catch block below only repeats that step.
                if (mView != null) {
                    mView.vBlur.setVisibility(View.GONE);
                    mView.loading.setVisibility(View.GONE);
                    mView.loading.stop();
                }
                try {
                    JSONObject jsonObjectGuardian = new JSONObject(response.body() == null ? "" : response.body());
                    Gson gson = new Gson();
                    Log.d("devtag", "updateGuardianInfoSuccess: " + jsonObjectGuardian.toString());
                    ResponseObjectData responseObjectRes = gson.fromJson(jsonObjectGuardian.toString(), new TypeToken<ResponseObjectData>() {
                    }.getType());
                    if (responseObjectRes.isSuccess()) {
                        // The untyped data goes through the same round trip as in
                        // getRelationShipList, here read as a ChildGuardian and returned with the
                        // server message.
                        ChildGuardian childGuardian = gson.fromJson(gson.toJson(responseObjectRes.getData()), new TypeToken<ChildGuardian>() {
                        }.getType());
                        mView.updateGuardianInfoSuccess(responseObjectRes.getMessage(), childGuardian);
                    } else {
                        // A false success flag reports failure without passing the server message.
                        mView.updateGuardianInfoFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mView != null) {
                        mView.vBlur.setVisibility(View.GONE);
                        mView.loading.setVisibility(View.GONE);
                        mView.loading.stop();
                        mView.updateGuardianInfoFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport errors are reported through the same failure callback as a rejected or
                // unparsable reply.
                if (mView != null) {
                    mView.vBlur.setVisibility(View.GONE);
                    mView.loading.setVisibility(View.GONE);
                    mView.loading.stop();
                    mView.updateGuardianInfoFail();
                }

            }
        });

    }
}
