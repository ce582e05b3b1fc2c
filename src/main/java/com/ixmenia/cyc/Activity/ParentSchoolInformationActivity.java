/*
 * Shows the school of the current class, for a teacher account, or of the current child, for a
 * parent account: its name, address, hotline, description, logo and a map centred on it. onCreate
 * builds one ApiService and bearer token that both requests reuse, asks for the map asynchronously
 * and starts getMapKey. A good map-key reply stores the key and chains into getSchoolInformation,
 * which fills the views and moves the map. The lat and lng fields are shared by onMapReady and the
 * information reply, so either can run first. Both requests share isAlreadyError to allow one
 * automatic retry before an alert closes the screen.
 */
package com.ixmenia.cyc.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.CodeResult;
import com.ixmenia.cyc.Model.SchoolInformationResult;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapadoo.alerter.Alerter;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentSchoolInformationActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    private GoogleMap mMap;
    private TextView schoolName, schoolAddress, schoolPhone, schoolDescription;
    private ApiService service;
    /**
     * lat and lng start as "0" so onMapReady can parse them and centre on 0,0 if the map is ready
     * before the school reply. phoneNumber is read only when the hotline is tapped.
     */
    private String token, type, googleMapKey = "", lat = "0", lng = "0", phoneNumber = "";
    private View vBlur;
    private RotateLoading loading;
    private ImageView schoolLogo;
    private Context context;
    private boolean isAlreadyError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_contact_school);
        vBlur = findViewById(R.id.view_blur);
        loading = findViewById(R.id.rotateLoading);
        schoolName = findViewById(R.id.school_name);
        schoolAddress = findViewById(R.id.school_information_address);
        schoolPhone = findViewById(R.id.school_information_phone);
        schoolDescription = findViewById(R.id.introduction_description);
        schoolLogo = findViewById(R.id.logo_cyc);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // phoneNumber is read at tap time, so the hotline from the latest school reply is used.
        schoolPhone.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        });
        findViewById(R.id.back).setOnClickListener(this);
        token = "Bearer " + SharedPreference.getUserToken(context);
        type = "application/json";
        // Built once here and reused by both getMapKey and getSchoolInformation and their retries.
        service = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads in parallel with the network calls; whichever finishes last decides where
        // the camera ends up.
        mapFragment.getMapAsync(this);
        getMapKey();
    }

    private void getMapKey() {
        vBlur.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // lấy key của sdk google map đã lưu ở server
        service.getMapKey("GOOGLE_MAP_IOS_SDK_KEY").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The flag is reset once the body parses as a JSON object.
                try {
                            if (response.body() == null) {
                                throw new JSONException("Empty response body");
                            }
                            JSONObject object = new JSONObject(response.body());
                            isAlreadyError = false;
                            CodeResult codeResult = new Gson().fromJson(object.toString(), new TypeToken<CodeResult>() {
                            }.getType());
                            // On success the overlay is left showing, because getSchoolInformation
                            // runs next and hides it when its own reply arrives.
                            googleMapKey = codeResult.getData().getValue();
                            getSchoolInformation();
                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetMapCode();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorGetMapCode();
            }
        });
    }

    /**
     * Chooses the school id by account type and fetches that school's details.
     */
    private void getSchoolInformation() {
        String typeUser = SharedPreference.getAccountType(context);
        // Teacher accounts read schoolId from the class at the current class index and convert it
        // with String.valueOf. Parent accounts read the selected child's schoolId, which is
        // already a string. Any other type, such as an empty string, falls back to "1".
        String schoolID = (typeUser.equals("Teacher"))
                ? String.valueOf(CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getSchoolId())
                : (typeUser.equals("Parent"))
                ? CYCApplication.getYourChildList().get(CYCApplication.getCurrentChildIndexSelected()).getSchoolId()
                : "1";
        service.getSchoolInformation(token, LanguageManager.getLanguagePref(), type, schoolID).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A screen closed before the reply arrived takes no Glide load.
                if (isDestroyed()) {
                    return;
                }
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                try {
                    if (response.body() == null) {
                        throw new JSONException("Empty response body");
                    }
                    JSONObject object = new JSONObject(response.body());
                    // This reset also covers the map-key step, because the flag is shared, so a
                    // later failure in either request gets one fresh retry.
                    isAlreadyError = false;
                    SchoolInformationResult result = new Gson().fromJson(object.toString(), new TypeToken<SchoolInformationResult>() {
                    }.getType());
                    schoolName.setText(result.getData().getName());
                    schoolAddress.setText(result.getData().getAddress());
                    schoolPhone.setText(result.getData().getHotline());
                    schoolDescription.setText(result.getData().getDescriptions());
                    phoneNumber = result.getData().getHotline();
                    // The coordinates come as strings and are stored in the fields so that a map
                    // that becomes ready later can centre on them in onMapReady.
                    lat = result.getData().getLat();
                    lng = result.getData().getLng();
                    LatLng schoolMapItem = new LatLng(
                            Double.parseDouble(lat),
                            Double.parseDouble(lng));
                    // Uses zoom 15, the same as onMapReady, so the view keeps its scale when it
                    // moves to the school. A map not ready yet centres on lat/lng in onMapReady.
                    if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(schoolMapItem, 15));
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(schoolMapItem)
                            .title(result.getData().getName());
                    Marker marker = mMap.addMarker(markerOptions);
                    // Opens the marker's info window straight away, so the school name shows
                    // without a tap.
                    marker.showInfoWindow();
                    }

                    // Only the first entry of the image link list is used as the logo.
                    Glide.with(context)
                            .load(result.getData().getImgLink().get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(schoolLogo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vBlur.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.stop();
                    errorGetInformation();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                vBlur.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.stop();
                errorGetInformation();
            }
        });
    }

    /**
     * First failure sets isAlreadyError, shows a reloading alert and calls getMapKey again. A
     * failure while the flag is set shows a feedback alert whose hide listener finishes the
     * activity.
     */
    private void errorGetMapCode() {
        if(isAlreadyError) {
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Vui lòng gửi vào hòm thư góp ý. Chân thành cám ơn")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .setOnHideListener(this::finish)
                    .show();
        } else {
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Đang tiến hành tải lại")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            getMapKey();
        }
    }

    /**
     * Same policy for the school request: one retry of getSchoolInformation, then a closing alert.
     * The flag may already have been set by a map-key failure if no reply in between cleared it.
     */
    private void errorGetInformation() {
        if(isAlreadyError) {
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Vui lòng gửi vào hòm thư góp ý. Chân thành cám ơn")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .setOnHideListener(this::finish)
                    .show();
        } else {
            vBlur.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.start();
            isAlreadyError = true;
            Alerter.create(this)
                    .setTitle("Đã có lỗi xảy ra")
                    .setText("Đang tiến hành tải lại")
                    .setBackgroundColorInt(com.ixmenia.cyc.Global.Color.getColor("#ef7923"))
                    .enableSwipeToDismiss()
                    .disableOutsideTouch()
                    .show();
            getSchoolInformation();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button is handled; it finishes the activity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng schoolMapItem = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(schoolMapItem, 15));
    }
}
