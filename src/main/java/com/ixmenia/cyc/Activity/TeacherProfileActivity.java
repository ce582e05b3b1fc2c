/*
 * Shows the signed-in teacher's profile and lets the teacher replace the avatar. onCreate binds
 * the views, wires the buttons, hides the panels and then requests the profile with a bearer token
 * and the language preference. A parsed response fills the text and image views, and a chain of
 * timed handlers then swaps loading screens before the panels slide in; any load failure shows an
 * alert and closes the screen. For a new avatar, a permission check leads to ImagePickerActivity,
 * onActivityResult keeps the chosen bitmap and shows the edit controls, and then either an upload
 * or a cancel ends the edit. oldDrawable and newAvatarBitmap are the state shared across this
 * flow.
 */
package com.ixmenia.cyc.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.TeacherProfileResult;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Service.ApiService;
import com.ixmenia.cyc.Service.RetrofitBuilder;
import com.ixmenia.cyc.Utils.LanguageManager;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tapadoo.alerter.Alerter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This activity itself, used for preferences, Glide requests and views built at runtime.
     */
    Context context;
    /**
     * container stays hidden until the loading sequence ends; topView and bottomView are shifted
     * off position by setupAnimation and slid back to zero during the reveal.
     */
    RelativeLayout container, topView, bottomView, mainLayout;
    ImageView ivPost, ivLike, ivPoint;
    private ImageView ivTeacherProfile;
    CircleImageView cIAvatar;
    /**
     * tvComingNew is faded in only while a picked avatar waits to be uploaded or cancelled.
     */
    private TextView tvLiked, tvPosted, tvPointed, tvGroup, tvPosition, tvPhone, tvAddress, tvName, tvComingNew;
    /**
     * Panel holding the update and cancel buttons; its alpha is 1 only while an avatar edit is
     * pending.
     */
    private RelativeLayout editAvatar;
    /**
     * The ids are crossed: changeAvatar is teacher_profile_update_avatar and opens the picker,
     * while updateAvatar is teacher_profile_change_avatar and starts the upload (see onClick).
     */
    private Button changeAvatar, cancelChangeAvatar, updateAvatar;
    /**
     * Avatar that cancelUpdateAvatar restores. It is set by the Glide avatar load, by the bundled
     * fallback, or after a successful upload.
     */
    private Drawable oldDrawable;
    /**
     * Request code passed to startActivityForResult by both picker launchers and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 100;
    /**
     * Last bitmap chosen in onActivityResult; null until a pick succeeds, and neither cancel nor
     * upload clears it.
     */
    private Bitmap newAvatarBitmap;
    /**
     * setupAnimation must run before the request is sent, because the reveal animates the offsets
     * and alphas it sets back to their final values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_teacher_profile);
        context = TeacherProfileActivity.this;
        container = findViewById(R.id.container);
        mainLayout = findViewById(R.id.mainLayout);
        tvLiked = findViewById(R.id.teacher_profile_liked);
        tvPosted = findViewById(R.id.teacher_profile_posted);
        tvPointed = findViewById(R.id.teacher_profile_pointed);
        topView = findViewById(R.id.teacher_profile_top_view);
        bottomView = findViewById(R.id.teacher_profile_bottom_view);
        tvGroup = findViewById(R.id.teacher_profile_group);
        tvPosition = findViewById(R.id.teacher_profile_position);
        tvPhone = findViewById(R.id.teacher_profile_phone);
        tvAddress = findViewById(R.id.teacher_profile_address);
        tvName = findViewById(R.id.teacher_profile_name);
        cIAvatar = findViewById(R.id.teacher_profile_avatar);
        ivTeacherProfile = findViewById(R.id.teacher_profile_banner);
        ivLike = findViewById(R.id.teacher_profile_liked_icon);
        ivPost = findViewById(R.id.teacher_profile_post_icon);
        ivPoint = findViewById(R.id.teacher_profile_point_icon);
        editAvatar = findViewById(R.id.teacher_profile_edit_avatar);
        changeAvatar = findViewById(R.id.teacher_profile_update_avatar);
        cancelChangeAvatar = findViewById(R.id.teacher_profile_cancel_change_avatar);
        updateAvatar = findViewById(R.id.teacher_profile_change_avatar);
        tvComingNew = findViewById(R.id.teacher_profile_new_coming);
        setupAction();
        setupAnimation();
        getTeacherProfile();
    }

    /**
     * Builds the header as "Bearer " plus the stored token and sends it with the language
     * preference and a JSON content type. The response body arrives as a String and is parsed by
     * hand in onResponse.
     */
    private void getTeacherProfile() {
        String user_token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        apiService.getTeacherProfile(user_token, LanguageManager.getLanguagePref(), "application/json").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    //parse data
                    if (response.body() != null) {
                        // Parsing into a JSONObject first makes malformed text throw
                        // JSONException; the re-serialised text is then mapped to
                        // TeacherProfileResult with Gson.
                        JSONObject jsonObject = new JSONObject(response.body());
                        Gson gson = new Gson();
                        TeacherProfileResult result = gson.fromJson(jsonObject.toString(), new TypeToken<TeacherProfileResult>() {
                        }.getType());
                        // setupUI runs inside the try, so a response whose data is null throws
                        // NullPointerException, which the RuntimeException catch turns into the
                        // error alert.
                        setupUI(result);
                        // replace the loading background with the animated loading gif
                        Handler handler = new Handler();
                        // Timing of the reveal: 300 ms after setupUI the gif goes in, 500 ms later
                        // the white overlay is added, 200 ms later it fades in over 300 ms, so the
                        // content appears about 1300 ms after the response.
                        handler.postDelayed(() -> {
                            mainLayout.removeView(findViewById(R.id.teacher_profile_loading_background));
                            GifImageView gifImageView = new GifImageView(context);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            gifImageView.setLayoutParams(layoutParams);
                            gifImageView.setImageResource(R.drawable.profile_loading);
                            gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            mainLayout.addView(gifImageView);
                            // fade in a white overlay, then reveal the profile content
                            Handler handler2 = new Handler();
                            handler2.postDelayed(() -> {
                                // The white overlay is added after the gif, so it is drawn above
                                // it; once fully opaque it hides the gif's removal.
                                mainLayout.removeView(findViewById(R.id.rFirstLoadingProcess));
                                RelativeLayout relativeLayout = new RelativeLayout(context);
                                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                relativeLayout.setLayoutParams(layoutParams1);
                                relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                // Starts fully transparent so the alpha animation below fades it
                                // in.
                                relativeLayout.setAlpha(0f);
                                relativeLayout.setElevation(0);
                                mainLayout.addView(relativeLayout);
                                Handler handler3 = new Handler();
                                handler3.postDelayed(() -> relativeLayout.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        mainLayout.removeView(gifImageView);
                                        // A ViewPropertyAnimator keeps its listener for later
                                        // animate() calls on the same view, so it is cleared here
                                        // to keep this end handler from running again.
                                        relativeLayout.animate().setListener(null);
                                        container.setVisibility(View.VISIBLE);
                                        // The icons and avatar were set to alpha 0 in
                                        // setupAnimation; these calls bring them back after a 200
                                        // ms delay.
                                        ViewAnimator.animate(ivLike).alpha(1f).bounceIn().duration(300).startDelay(200).start();
                                        ViewAnimator.animate(ivPost).alpha(1f).bounceIn().duration(300).startDelay(200).start();
                                        ViewAnimator.animate(ivPoint).alpha(1f).bounceIn().duration(300).startDelay(200).start();
                                        ViewAnimator.animate(cIAvatar).alpha(1f).fadeIn().duration(300).startDelay(200).start();
                                        // Moves the panels from the -1000 and +1000 offsets set in
                                        // setupAnimation back to their layout positions.
                                        topView.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                topView.animate().setListener(null);
                                            }
                                        });
                                        bottomView.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                bottomView.animate().setListener(null);
                                            }
                                        });
                                    }
                                }), 200);
                            }, 500);
                        }, 300);
                    } else {
                        // A response with no body (Retrofit gives null for non-2xx responses) is
                        // handled like a parse error.
                        alertErrorDataList();
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    alertErrorDataList();
                }
            }

            // Transport failures also end with the error alert and the activity closing.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                alertErrorDataList();
            }
        });
    }

    /**
     * Counts go through String.valueOf because setText with an int would look the value up as a
     * string resource id.
     */
    private void setupUI(TeacherProfileResult result) {
        tvLiked.setText(String.valueOf(result.getData().getLikeCount()));
        tvPosted.setText(String.valueOf(result.getData().getPostCount()));
        tvPointed.setText(String.valueOf(result.getData().getPoint()));
        tvName.setText(result.getData().getTeacherName());
        tvGroup.setText(result.getData().getDepartmentName());
        tvPosition.setText(result.getData().getPosition());
        tvPhone.setText(result.getData().getTeacherPhone());
        tvAddress.setText(result.getData().getAddress());
        // A null or empty link falls back to the bundled avatar for both views. In that case
        // oldDrawable is set to the bundled avatar.
        if (result.getData().getImageLink() != null && !result.getData().getImageLink().equals("")) {
            // Only the avatar load has a listener, so oldDrawable comes from this request and not
            // from the banner load below.
            Glide.with(context).load(result.getData().getImageLink()).diskCacheStrategy(DiskCacheStrategy.ALL).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide still apply its error handling to the target;
                    // oldDrawable keeps its earlier value.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // oldDrawable is captured here from a successful avatar load.
                    // cancelUpdateAvatar puts it back on both image views.
                    oldDrawable = resource;
                    // Returning false lets Glide still place the drawable into cIAvatar.
                    return false;
                }
            }).into(cIAvatar);
            Glide.with(context).load(result.getData().getImageLink()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTeacherProfile);
        } else {
            oldDrawable = getDrawable(R.drawable.teacher_profile_avatar);
            cIAvatar.setImageDrawable(getDrawable(R.drawable.teacher_profile_avatar));
            ivTeacherProfile.setImageDrawable(getDrawable(R.drawable.teacher_profile_avatar));
        }
    }

    /**
     * Shows the unstable-connection alert, then closes the activity 1500 ms later so the message
     * is visible before the screen goes.
     */
    final void alertErrorDataList() {
        Alerter.create(this)
                .setTitle(getString(R.string.network_connection_is_not_stable))
                .setText(getString(R.string.please_try_again))
                .setBackgroundColorInt(Color.getColor("#425475"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();
        Handler handler = new Handler();
        handler.postDelayed(() -> finish(), 1500);
    }

    private void setupAnimation() {
        // Duration 0 applies the offsets at once: the top panel moves 1000 px up and the bottom
        // panel 1000 px down before any data arrives.
        topView.animate().translationY(-1000f).setDuration(0).start();
        bottomView.animate().translationY(1000f).setDuration(0).start();
        // One-millisecond animations hide the edit panel and the pending-upload text almost at
        // once.
        ViewAnimator.animate(editAvatar).alpha(0f).bounceOut().duration(1).start();
        ViewAnimator.animate(tvComingNew).alpha(0f).duration(1).start();
        // Zero alpha here is the start value for the bounce-in and fade-in run at the end of the
        // reveal.
        ivLike.setAlpha(0f);
        ivPost.setAlpha(0f);
        ivPoint.setAlpha(0f);
        cIAvatar.setAlpha(0f);
    }

    /**
     * Writes the picked bitmap as a JPEG at quality 100 to a new file under the app's files
     * directory, then uploads it as multipart part "Image" with the bearer token and language
     * preference.
     */
    private void updateUserAvatar() {
        String fileName = Utility.createFileName();
        File sd = context.getFilesDir();
        File file = new File(sd, fileName);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // If no image has been picked, newAvatarBitmap is null. This call then throws inside
            // the try, the error is logged, and the request below goes out with a null part. Any
            // other write error shows an alert and uploads nothing.
            newAvatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            if (newAvatarBitmap != null) {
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
        } finally {
            // Closing the stream in finally completes the file before the request body below reads
            // it.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Error closing bitmap file", e);
                }
            }
        }
        // RequestBody.create with a File reads the file when the request is written, so the file
        // must be fully written before enqueue.
        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("Image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        String user_token = "Bearer " + SharedPreference.getUserToken(context);
        ApiService apiService = RetrofitBuilder.buildRetrofit().create(ApiService.class);
        apiService.updateTeacherAvatar(user_token, LanguageManager.getLanguagePref(), newAvatarBitmap == null ? null : bodyFile).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    String status = response.body();
                    // Success means the body text contains both "Success" and "true"; for example
                    // a body with "Success":true passes, and any other body shows the
                    // photo-rejected alert.
                    if (Objects.requireNonNull(status).contains("Success") && status.contains("true")) {
                        Alerter.create(TeacherProfileActivity.this)
                                .setTitle(getString(R.string.success))
                                .setText(getString(R.string.successful_avatar_update))
                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                        // Leaves edit mode: the change button comes back and the update and cancel
                        // controls are hidden and disabled, like cancelUpdateAvatar but without
                        // restoring an image.
                        ViewAnimator.animate(changeAvatar).alpha(1f).bounceIn().duration(300).start();
                        ViewAnimator.animate(editAvatar).alpha(0f).bounceOut().duration(300).start();
                        ViewAnimator.animate(tvComingNew).fadeOut().duration(300).start();
                        changeAvatar.setEnabled(true);
                        updateAvatar.setEnabled(false);
                        cancelChangeAvatar.setEnabled(false);
                        // The uploaded picture becomes the restore point, so a later cancel brings
                        // back this image and not the previous one.
                        oldDrawable = cIAvatar.getDrawable();
                    } else {
                        Alerter.create(TeacherProfileActivity.this)
                                .setTitle(getString(R.string.wrong))
                                .setText(getString(R.string.this_photo_cannot_be_used))
                                .setBackgroundColorInt(Color.getColor("#3A3A3A"))
                                .setDuration(1500)
                                .enableSwipeToDismiss()
                                .disableOutsideTouch()
                                .show();
                    }
                } else {
                    // A null body, as Retrofit gives for non-2xx responses, is reported as a
                    // connection problem.
                    Alerter.create(TeacherProfileActivity.this)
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
                // Transport failure shows the same connection alert; the edit controls stay as
                // they are, so the teacher can retry or cancel.
                Alerter.create(TeacherProfileActivity.this)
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

    /**
     * All four buttons share this activity as listener, and onClick routes them by view id.
     */
    private void setupAction() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.teacher_profile_update_avatar).setOnClickListener(this);
        findViewById(R.id.teacher_profile_cancel_change_avatar).setOnClickListener(this);
        findViewById(R.id.teacher_profile_change_avatar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routing by id: cancel restores the old avatar, teacher_profile_change_avatar uploads,
        // teacher_profile_update_avatar opens the picker, and back closes the screen.
        switch (v.getId()) {
            case R.id.teacher_profile_cancel_change_avatar:
                cancelUpdateAvatar();
                break;
            case R.id.teacher_profile_change_avatar:
                updateUserAvatar();
                break;
            case R.id.teacher_profile_update_avatar:
                openPhotoMode();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void openPhotoMode() {
        // Asks for camera and external-storage write permissions through Dexter before showing the
        // picker options.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The picker options open once the check completes, whatever the report
                        // says was granted.
                        showImagePickerOptions();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system request without showing a rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showImagePickerOptions() {
        // ImagePickerActivity shows the choice; each answer launches the picker activity in the
        // matching mode.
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

    /**
     * Camera mode (option 0) asks for a square 1:1 crop and caps the result bitmap at 1000 by
     * 1000.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Gallery mode (option 1) asks for the same square crop but sets no size cap.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this screen's picker with RESULT_OK are handled; a cancelled pick
        // leaves the current avatar and controls unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            try {
                uri.getPath();
                // loading profile image from local cache
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                newAvatarBitmap = bitmap;
                // The picked image is shown in both views right away as a preview; oldDrawable
                // keeps the earlier image for cancel.
                cIAvatar.setImageBitmap(bitmap);
                ivTeacherProfile.setImageBitmap(bitmap);
                ViewAnimator.animate(tvComingNew).fadeIn().duration(300).start();
                // Enters edit mode: hides and disables the change button and shows and enables
                // update and cancel; cancelUpdateAvatar and a successful upload reverse this.
                ViewAnimator.animate(changeAvatar).alpha(0f).bounceOut().duration(300).start();
                ViewAnimator.animate(editAvatar).alpha(1f).bounceIn().duration(300).start();
                ViewAnimator.animate(cIAvatar).flipVertical().duration(500).start();
                changeAvatar.setEnabled(false);
                updateAvatar.setEnabled(true);
                cancelChangeAvatar.setEnabled(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverts the editing state and restores the last loaded or uploaded avatar.
     */
    private void cancelUpdateAvatar() {
        // Mirrors the edit-mode step in onActivityResult, including the vertical flip, so the
        // avatar turns back as the old image returns.
        ViewAnimator.animate(changeAvatar).alpha(1f).bounceIn().duration(300).start();
        ViewAnimator.animate(editAvatar).alpha(0f).bounceOut().duration(300).start();
        ViewAnimator.animate(tvComingNew).fadeOut().duration(300).start();
        ViewAnimator.animate(cIAvatar).flipVertical().duration(500).start();
        changeAvatar.setEnabled(true);
        updateAvatar.setEnabled(false);
        cancelChangeAvatar.setEnabled(false);
        // If the profile had no image link, oldDrawable is the bundled avatar here.
        cIAvatar.setImageDrawable(oldDrawable);
        ivTeacherProfile.setImageDrawable(oldDrawable);
    }
}
