/*
 * Drives a teacher's class-info screen: two buttons switch a ViewPager between a general-info
 * fragment (page 0) and a student-list fragment (page 1), animating a header layout's height as
 * they do. Picking a cover image goes through Dexter permissions, a picker options prompt and
 * ImagePickerActivity. The result lands in onActivityResult, which stores the bitmap in
 * newCoverBitmap and hands it to the general fragment. updateCoverImageClass then writes that
 * bitmap to internal storage and uploads it with the selected class id, showing an Alerter message
 * for each outcome, so an image must be picked first for one to be sent.
 */
package com.ixmenia.cyc.MVP.TeacherClassInfo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Activity.ImagePickerActivity;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.AnimationUtil;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Base.ViewPagerAdapter;
import com.ixmenia.cyc.MVP.TeacherClassInfo.ClassStudent.TeacherClassInfoStudentFragment;
import com.ixmenia.cyc.MVP.TeacherClassInfo.TeacherInfoGeneral.TeacherClassInfoGeneralFragment;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherClassInfoActivity extends BaseActivity implements TeacherClassInfoContract.View {

    private TeacherClassInfoPresenter mPresenter;

    private LinearLayout llTeacherClassInfo;
    /**
     * Index of the last tab chosen through changeTextTag. It starts at 0, matching the page the
     * ViewPager shows first, and decides whether the height animation runs.
     */
    private int oldIndex;
    /**
     * Request code shared by both picker launches and matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 100;

    private TeacherClassInfoStudentFragment teacherClassInfoStudentFragment;
    private TeacherClassInfoGeneralFragment teacherInfoGeneralFragment;

    private ViewPagerAdapter vpAdapter;

    /**
     * Last picked cover image, set only in onActivityResult and read by updateCoverImageClass;
     * null until a pick succeeds.
     */
    private Bitmap newCoverBitmap;
    private Button btnLeft, btnRight, btnBack, btnCamera;
    private ViewPager vpFragment;
    private ImageView imvCoverImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_info);
        setTitle("Thông tin lớp học");
        // The presenter is given this activity as its view and is not called anywhere else in this
        // class.
        mPresenter = new TeacherClassInfoPresenter(this);

        initView();
    }

    void initView() {
        llTeacherClassInfo = findViewById(R.id.ll_teacher_class_info);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        vpFragment = findViewById(R.id.vp_fragment);
        imvCoverImage = findViewById(R.id.imv_teacher_class_info_cover_image);
        btnBack = findViewById(R.id.btn_back);
        btnCamera = findViewById(R.id.btn_camera);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextTag(0);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextTag(1);
            }
        });

        btnBack.setOnClickListener(v -> {
            finish();
        });

        btnCamera.setOnClickListener(v -> {
            if (teacherInfoGeneralFragment != null) {
                teacherInfoGeneralFragment.openCamera();
            }
        });


        /**Add Fragment*/
        teacherInfoGeneralFragment = new TeacherClassInfoGeneralFragment();
        // Both fragments must exist before addTabs, which adds them in this order; changeTextTag's
        // page indices 0 and 1 rely on general first and students second.
        teacherClassInfoStudentFragment = new TeacherClassInfoStudentFragment();
        addTabs(vpFragment);
    }

    /**
     * Switches the selected button and page, and animates llTeacherClassInfo's height between 0
     * and 70% of the screen height. On a 2000 px display, going from tab 0 to 1 animates 0 to 1400
     * and going back animates 1400 to 0, while tapping the tab already shown leaves the height
     * alone. The product is taken before dividing, so a height of 1999 gives 13993 / 10 = 1399.
     */
    public void changeTextTag(int tagIndex) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        /**Changing Menu Tags*/
        switch (tagIndex) {
            case 0:
                chooseLeft();
                vpFragment.setCurrentItem(0);
                /**Changing Linear Layout Height*/
                if (oldIndex != 0) {
                    AnimationUtil.changeHeight(llTeacherClassInfo, (height * 7 / 10), 0);
                }

                break;
            case 1:
                chooseRight();
                vpFragment.setCurrentItem(1);
                if (oldIndex == 0) {
                    AnimationUtil.changeHeight(llTeacherClassInfo, 0, (height * 7 / 10));
                }

                break;

            // Any other index selects nothing, yet it is still stored in oldIndex below.
            default:
                break;
        }
        // Updated after the switch so the next call compares against the tab just shown.
        oldIndex = tagIndex;
    }

    /**
     * The selected button gets the white border drawable and black text, and the other loses its
     * background and shows white text; chooseRight is the mirror image.
     */
    private void chooseLeft() {
        btnLeft.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnLeft.setTextColor(getResources().getColor(R.color.black));
        btnRight.setBackground(null);
        btnRight.setTextColor(getResources().getColor(R.color.white));
    }

    private void chooseRight() {
        btnLeft.setBackground(null);
        btnLeft.setTextColor(getResources().getColor(R.color.white));
        btnRight.setBackground(getDrawable(R.drawable.background_border_white_default));
        btnRight.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Load the class cover image from a URL
     */
    public void setImvCoverImage(String imgUrl){
        // A null or empty URL leaves the current image as it is; the border drawable shows both
        // while loading and if the load fails.
        if (imgUrl != null && !imgUrl.isEmpty()){
            Glide.with(this)
                    .load(imgUrl)
                    .placeholder(R.drawable.background_border_white_default)
                    .error(R.drawable.background_border_white_default)
                    .into(imvCoverImage);
        }
    }

    /**
     * General info & student list tabs creation
     */
    private void addTabs(ViewPager viewPager) {
        /**Creating Instances of our Fragments*/
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpAdapter.addFrag(teacherInfoGeneralFragment);
        vpAdapter.addFrag(teacherClassInfoStudentFragment);
        viewPager.setAdapter(vpAdapter);
    }

    /**
     * Request camera and storage permissions, then show the image picker
     */
    public void openPhotoMode(){
        // The picker options are shown once Dexter reports back, whether or not the report says
        // both permissions were granted.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        showImagePickerOptions();
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale.
                        token.continuePermissionRequest();
                    }
                }).
                check();
    }

    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(TeacherClassInfoActivity.this, ImagePickerActivity.class);
        // Option 0 is the camera path; it requests a locked 1:1 crop and caps the bitmap at 1000
        // by 1000 pixels.
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        // Both launch paths use REQUEST_IMAGE, so onActivityResult handles camera and gallery
        // results alike.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(TeacherClassInfoActivity.this, ImagePickerActivity.class);
        // Option 1 is the gallery path; it locks the same 1:1 ratio but sets no size cap.
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);

    }

    /**
     * Update Teacher Class Info Cover Image
     */
    public void updateCoverImageClass() {
        // The bitmap is written as JPEG at quality 100 to a new file in the app's internal files
        // directory, named by Utility.createFileName, and that file is what gets uploaded.
        String fileName = Utility.createFileName();
        File root = this.getFilesDir();
        File imageFile = new File(root, fileName);
        try (OutputStream out = new FileOutputStream(imageFile)) {
            // If newCoverBitmap is null, this call throws. The catch only logs, so the request
            // still goes out. Any other write error shows an alert and uploads nothing.
            newCoverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            if (newCoverBitmap != null) {
                Alerter.create(this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.this_photo_cannot_be_used))
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
                return;
            }
        }

        // The part is built even when the write threw for a null bitmap; the null check below then
        // drops it.
        MultipartBody.Part body = MultipartBody.Part.createFormData("Image", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));

        final String userToken = "Bearer " + SharedPreference.getUserToken(this);
        // Without a picked bitmap the image part is null, so the request carries only the token,
        // language and class id.
        if (newCoverBitmap == null) {
            body = null;
        }
        // The id comes from the global class list at the currently selected index.
        int classId = CYCApplication.getYourClassList().get(CYCApplication.getCurrentClassIndexSelected()).getId();
        // The id goes as a text/plain part, so class 42 is sent as the string "42".
        RequestBody classIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(classId));

        // The call runs asynchronously, and Retrofit on Android delivers its callbacks on the main
        // thread, so the alerts and view updates below touch the UI directly.
        Call<String> call = RetrofitBuilder.buildRetrofit().create(ApiService.class).updateCoverImageClass(userToken, LanguageManager.getLanguagePref(), body, classIdRequestBody);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    // Success is judged by substring checks on the raw string body, which must
                    // contain both "Success" and "true"; nothing is parsed.
                    if (Objects.requireNonNull(response.body()).contains("Success") && response.body().contains("true")) {
                        Alerter.create(TeacherClassInfoActivity.this)
                                .setTitle(getString(R.string.success))
                                .setText(getString(R.string.successful_avatar_update))
                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();

                        // Only a successful reply shows the new bitmap on the cover and resets the
                        // general fragment's update button.
                        imvCoverImage.setImageBitmap(newCoverBitmap);
                        teacherInfoGeneralFragment.resetButtonToUpdate();
                    } else {
                        Alerter.create(TeacherClassInfoActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.this_photo_cannot_be_used))
                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                    }
                } else {
                    Alerter.create(TeacherClassInfoActivity.this)
                            .setTitle(getString(R.string.wrong))
                            .setText(getString(R.string.network_connection_is_not_stable))
                            .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                            .setDuration(1500)
                            .enableSwipeToDismiss()
                            .disableOutsideTouch()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, show the same network
                // message.
                Alerter.create(TeacherClassInfoActivity.this)
                        .setTitle(getString(R.string.wrong))
                        .setText(getString(R.string.network_connection_is_not_stable))
                        .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                        .setDuration(1500)
                        .enableSwipeToDismiss()
                        .disableOutsideTouch()
                        .show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picker returns its result Uri under the "path" extra, and the full-size
                // bitmap is then loaded through MediaStore.
                Uri imageUri = data.getParcelableExtra("path");
                try {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    newCoverBitmap = bm;
                    teacherInfoGeneralFragment.onChooseImageSuccess(bm);
                } catch (Exception e) {
                    // A failed load leaves the previous newCoverBitmap and the fragment's image
                    // unchanged; only a stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Required by the view contract; nothing in the presenter calls it and it does nothing.
     */
    @Override
    public void success() {

    }
}
