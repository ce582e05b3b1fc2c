/*
 * Lets a user compose a timeline post from text plus either a set of photos or one video, then
 * submits it through PostTimelinePresenter. Photos are kept as Uris in the application-wide
 * CYCApplication.photoPostUpload list and are only copied into temporary files when Send is
 * pressed. A video is uploaded as soon as it is picked, and the server's record for it is kept in
 * mFileList so it can be sent with the post. typeMedia (0 none, 1 video, 2 photos) drives the
 * visible media area and, together with the text and the video upload progress, whether Send is
 * enabled. The presenter reports upload and post results back through the contract's View
 * callbacks.
 */
package com.ixmenia.cyc.MVP.PostTimeline;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmenia.cyc.Adapter.ImagePickerAdapter;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.Color;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.Model.TimeLine.TimelineItem;
import com.ixmenia.cyc.Model.TimelinePostFileRes.TimeLinePostFileData;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.FileUtils;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.droidsonroids.gif.GifImageView;

public class PostTimelineActivity extends BaseActivity implements PostTimelineContract.View, View.OnTouchListener, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a photo pick from a video pick.
     */
    static final int RESULT_IMAGE_GALLERY = 2;
    static final int RESULT_VIDEO_GALLERY = 3;
    /**
     * Current media mode: 0 means no media, 1 means a video (uploading or uploaded), 2 means one
     * or more photos; setTypeMediaView must be called after each change so the views match.
     */
    private int typeMedia = 0;
    private Context context;
    private RecyclerView photoCollection;
    private EditText etContent;
    private ImageView addImage, addVideo;
    private LinearLayout albumRegion;
    private RelativeLayout vBlur;
    private TextView tvLoading;
    private GifImageView imvLoading;
    private ImageView send;

    private ImageView imvVideo;
    private FrameLayout flVideo;
    private ImageView imvRemoveVideo;

    private PostTimelinePresenter mPresenter;

    private ProgressBar progressUploadVideo;
    private TextView tvWaiting;

    private TimelineItem mItem;

    /**
     * Holds at most the one server file record returned for the uploaded video; it is cleared
     * whenever the mode becomes 0 or 2, so a dropped video is never posted.
     */
    private List<TimeLinePostFileData> mFileList = new ArrayList<>();

    /**
     * Temporary copies of the photos made for the current send, kept here so every exit path of a
     * post can delete them.
     */
    private List<File> mTempFiles = new ArrayList<>();

    /**
     * Recomputes the Send button from the current state; besides real edits, it is invoked
     * directly with placeholder arguments after the video is removed or fails to upload.
     */
    TextWatcher inputCheck = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Photos or a finished video upload allow sending without text
            if (typeMedia == 2 || (typeMedia == 1 && progressUploadVideo.getVisibility() == View.GONE)) {
                enableSend();
            } else {
                // Text alone enables Send only when no video is involved; for example, with
                // typeMedia 1, the progress bar visible and the text "hi", both branches fail and
                // Send stays disabled until the upload finishes.
                if (etContent.getText().length() > 0 && typeMedia != 1) {
                    enableSend();
                } else {
                    disableSend();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PostTimelinePresenter(this);
        context = this;
        setContentView(R.layout.activity_post_activity);
        photoCollection = (RecyclerView) findViewById(R.id.listPicker);
        etContent = (EditText) findViewById(R.id.contentInput);
        addImage = (ImageView) findViewById(R.id.image);
        addVideo = (ImageView) findViewById(R.id.video);
        albumRegion = (LinearLayout) findViewById(R.id.photoRegion);
        vBlur = (RelativeLayout) findViewById(R.id.view_blur);
        tvLoading = (TextView) findViewById(R.id.text_loading);
        imvLoading = (GifImageView) findViewById(R.id.loading_gif);
        send = (ImageView) findViewById(R.id.send);

        imvVideo = findViewById(R.id.imv_video);
        flVideo = findViewById(R.id.fl_video);
        imvRemoveVideo = findViewById(R.id.imv_remove_video);
        progressUploadVideo = findViewById(R.id.progress_upload_video);

        tvWaiting = findViewById(R.id.tv_waiting);

        // Send starts disabled and is only enabled once text or media make the post valid.
        send.setEnabled(false);
        etContent.addTextChangedListener(inputCheck);

        flVideo.setVisibility(View.GONE);

        // The video button stays hidden unless the timeline item allows video, checked a few lines
        // below.
        addVideo.setVisibility(View.GONE);

        // Removing the video returns to mode 0, which also clears mFileList, and then reapplies
        // the text-only rule to Send.
        imvRemoveVideo.setOnClickListener(view -> {
            typeMedia = 0;
            inputCheck.onTextChanged(etContent.getText(), 0, 0, 0);
            setTypeMediaView();
        });

        addAction();
        // The activity must be started with a Serializable "item" extra, as open does; mItem is
        // dereferenced immediately and again when a video is picked.
        mItem = (TimelineItem) getIntent().getSerializableExtra("item");

        Log.d("PostTimelineLog", "isAllowVideo: " + mItem.isAllowVideo());
        Log.d("PostTimelineLog", "getMaxUploadSize: " + mItem.getMaxUploadSize());
        if (mItem.isAllowVideo()) {
            addVideo.setVisibility(View.VISIBLE);
            super.checkPermissionVideo();
        }

        // Clears photos left in the shared list by an earlier visit, so each compose session
        // starts empty.
        CYCApplication.photoPostUpload.clear();
        super.checkPermissionImage();
        // Application-wide flags; the success flag becomes true only in postTimeLineSuccess, just
        // before the screen closes.
        CYCApplication.isSuccessPostNewTimeline = false;
        CYCApplication.isPostNewTimeline = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void enableSend() {
        send.setAlpha(1.0f);
        send.setEnabled(true);
    }

    private void disableSend() {
        send.setAlpha(0.4f);
        send.setEnabled(false);
    }

    /**
     * Deletion results are ignored; the list is cleared so that a later send starts with a fresh
     * set of files.
     */
    private void deleteTempFiles() {
        for (File tempFile : mTempFiles) {
            tempFile.delete();
        }
        mTempFiles.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadImageViews();
    }

    /**
     * This also runs after every picker result via onResume, so the Send state is recomputed from
     * the shared photo list, the video upload and the text.
     */
    private void reloadImageViews() {
        if (CYCApplication.photoPostUpload.size() > 0) {
            enableSend();
            albumRegion.setVisibility(View.VISIBLE);
            addImage.setImageDrawable(context.getDrawable(R.drawable.photo_highlight));
            loadPickerSelectedList();
        } else {
            albumRegion.setVisibility(View.GONE);
            addImage.setImageDrawable(context.getDrawable(R.drawable.ic_upload_photo));
            // Without photos, a video mode enables Send once the upload has finished, and
            // otherwise any text does; for example, mode 0 with empty text disables it.
            if (typeMedia == 1 ? progressUploadVideo.getVisibility() == View.GONE : etContent.getText().length() > 0) {
                enableSend();
            } else {
                disableSend();
            }
        }
    }

    /**
     * Switching to mode 2 clears mFileList, so picking photos after a video drops the video's
     * record; the adapter is rebuilt over the shared list on each call.
     */
    public void loadPickerSelectedList() {
        if (CYCApplication.photoPostUpload.size() > 0) {
            typeMedia = 2;
            setTypeMediaView();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            photoCollection.setLayoutManager(linearLayoutManager);
            ImagePickerAdapter photoPickerAdapter = new ImagePickerAdapter(PostTimelineActivity.this, CYCApplication.photoPostUpload);
            photoCollection.setAdapter(photoPickerAdapter);
            photoPickerAdapter.notifyDataSetChanged();
        } else {
            typeMedia = 0;
            setTypeMediaView();
        }
    }

    /**
     * Multiple selection is allowed, so the result arrives either as a single data Uri or as
     * ClipData, and both cases are handled in onActivityResult.
     */
    private void callAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_IMAGE_GALLERY);
    }

    /**
     * Add onClickListener for views
     */
    private void addAction() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.plusPicker).setOnClickListener(this);

        findViewById(R.id.container).setOnTouchListener(this);
    }

    private void exit() {
        finish();
    }

    private void pareTimeline() {
        // Fades in the blur overlay and loading indicator; they are faded out again on copy
        // failure or after a post result.
        vBlur.animate().alpha(0.4f).setDuration(300).setListener(null);
        tvLoading.animate().alpha(1.0f).setDuration(300).setListener(null);
        imvLoading.animate().alpha(1.0f).setDuration(300).setListener(null);

        MediaType mediaType = MediaType.parse("image/*");
        // One part per selected photo; when posting only text or a video, the array is empty.
        MultipartBody.Part[] parts = new MultipartBody.Part[CYCApplication.photoPostUpload.size()];
        for (int index = 0; index < CYCApplication.photoPostUpload.size(); index++) {
            String filename = Utility.createFileName();
            File dir = getFilesDir();
            File file = new File(dir, filename);
            // The file is registered before copying so that a failure part-way through still lets
            // cleanup delete it.
            mTempFiles.add(file);
            byte[] buf = new byte[1024];
            try (InputStream inputStream = getContentResolver().openInputStream(CYCApplication.photoPostUpload.get(index));
                 OutputStream outputStream = new FileOutputStream(file)) {
                int len;
                // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                // loop.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(Arrays.copyOfRange(buf, 0, Math.max(0, len)));
                }
            } catch (Exception error) {
                Log.e("Something went wrong.", String.valueOf(error));
                deleteTempFiles();
                vBlur.animate().alpha(0.0f).setDuration(300).setListener(null);
                tvLoading.animate().alpha(0.0f).setDuration(300).setListener(null);
                imvLoading.animate().alpha(0.0f).setDuration(300).setListener(null);
                enableSend();
                return;
            }
            RequestBody requestBody = RequestBody.create(mediaType, file);
            // Parts are named by position, so three photos become files[0], files[1] and files[2],
            // each keeping its generated file name.
            parts[index] = MultipartBody.Part.createFormData(String.format(Locale.ENGLISH, "files[%d]", index), filename, requestBody);
        }

        String contentText = etContent.getText().toString();
        mPresenter.postTimeLine(parts, contentText, mFileList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                exit();
                break;
            case R.id.send:
                // Disabled before posting so a second tap cannot start another request; it is
                // re-enabled by the copy failure path or by either post callback.
                send.setEnabled(false);
                pareTimeline();
                break;
            case R.id.video:
                dispatchChooseVideo();
                break;
            case R.id.image:
            case R.id.plusPicker:
                callAlbum();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.container)
            Utility.hideKeyboard(this);
        // Returning true consumes the touch on the container after the keyboard is hidden.
        return true;
    }

    public void dispatchChooseVideo() {
        // Picks one video from the external media store; the Uri returned is resolved to a file
        // path in onActivityResult.
        Intent choose = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        choose.setType("video/*");
        startActivityForResult(choose, RESULT_VIDEO_GALLERY);
    }

    /**
     * The highlighted icon marks the active mode; modes 0 and 2 also clear mFileList, so a
     * previously uploaded video is not sent with photos or with text alone.
     */
    private void setTypeMediaView() {
        if (typeMedia == 1) {
            flVideo.setVisibility(View.VISIBLE);
            photoCollection.setVisibility(View.GONE);
            addVideo.setImageResource(R.drawable.ic_upload_video_2);
            addImage.setImageResource(R.drawable.ic_upload_photo);
        } else if (typeMedia == 2) {
            flVideo.setVisibility(View.GONE);
            photoCollection.setVisibility(View.VISIBLE);
            addVideo.setImageResource(R.drawable.ic_upload_video);
            addImage.setImageResource(R.drawable.ic_upload_photo_2);
            mFileList.clear();
        } else {
            flVideo.setVisibility(View.GONE);
            photoCollection.setVisibility(View.GONE);
            addVideo.setImageResource(R.drawable.ic_upload_video);
            addImage.setImageResource(R.drawable.ic_upload_photo);
            mFileList.clear();
        }
    }

    @Override
    public void postFileSuccess(TimeLinePostFileData timeline) {
        // Results that arrive after the user has left video mode, for example by removing the
        // video or picking photos, are ignored.
        if (typeMedia != 1) {
            return;
        }
        // The thumbnail URL is the base read from the system property "cyc.school.url", or the
        // fallback when it is unset, followed by the thumbnail path from the server record.
        String linkImg = System.getProperty("cyc.school.url", "https://school.example") + timeline.getThumbPath();
        mFileList.clear();
        // Only the latest uploaded video is kept, so mFileList never holds more than one entry.
        mFileList.add(timeline);

        progressUploadVideo.setVisibility(View.GONE);
        tvWaiting.setVisibility(View.INVISIBLE);

        enableSend();

        Glide.with(this)
                .load(linkImg)
                .placeholder(R.drawable.background_border_black_default)
                .error(R.drawable.background_border_black_default)
                .into(imvVideo);
    }

    @Override
    public void postFileError() {
        // As on success, a failure that arrives after leaving video mode leaves the screen as it
        // is.
        if (typeMedia != 1) {
            return;
        }
        progressUploadVideo.setVisibility(View.GONE);
        // On a failed upload the screen falls back to having no media, and Send follows the text.
        typeMedia = 0;
        setTypeMediaView();
        inputCheck.onTextChanged(etContent.getText(), 0, 0, 0);
    }

    @Override
    public void postTimeLineSuccess() {
        // The temporary photo copies are no longer needed once the server has answered.
        deleteTempFiles();
        Alerter.create(this)
                .setTitle(getString(R.string.congratulations))
                .setText(getString(R.string.update_activity_successfully))
                .setBackgroundColorInt(Color.getColor("#43365a"))
                .enableSwipeToDismiss()
                .disableOutsideTouch()
                .show();

        // The two-second delay lets the alert be seen before the overlay fades and the activity
        // finishes.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            vBlur.animate().alpha(0.0f).setDuration(300).setListener(null);
            tvLoading.animate().alpha(0.0f).setDuration(300).setListener(null);
            imvLoading.animate().alpha(0.0f).setDuration(300).setListener(null);
            CYCApplication.isSuccessPostNewTimeline = true;
            send.setEnabled(true);
            finish();
        }, 2000);

    }

    @Override
    public void postTimeLineError() {
        // Temporary files are removed right away, while the overlay stays for two seconds before
        // Send is re-enabled for a retry.
        deleteTempFiles();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            vBlur.animate().alpha(0.0f).setDuration(300).setListener(null);
            tvLoading.animate().alpha(0.0f).setDuration(300).setListener(null);
            imvLoading.animate().alpha(0.0f).setDuration(300).setListener(null);
            send.setEnabled(true);
        }, 2000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and nothing changes on screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_VIDEO_GALLERY) {
                Uri videoUri = data.getData();
                try {
                    String fileRealPath = FileUtils.getRealPathFromURIPath(videoUri);
                    File videoFile = new File(fileRealPath);
                    Log.d("PostTimelineLog", "videoFileSize: " + videoFile.length());
                    // The limit in megabytes is used only for the message; for example, 52428800
                    // bytes gives 50, while 10000000 bytes is truncated to 9.
                    int maxSize = (int) (mItem.getMaxUploadSize() / 1048576L);
                    Log.d("PostTimelineLog", "maxSize: " + maxSize);
                    // Only files strictly smaller than the limit are uploaded; a file of exactly
                    // the limit is rejected with the size message.
                    if (videoFile.length() < mItem.getMaxUploadSize()) {
                        // The upload starts before the mode is set to 1; the guards in
                        // postFileSuccess and postFileError check the mode when the result
                        // arrives.
                        mPresenter.postFile(videoFile);
                        typeMedia = 1;
                        imvVideo.setImageDrawable(null);
                        imvVideo.setImageResource(R.color.black);
                        progressUploadVideo.setVisibility(View.VISIBLE);
                        setTypeMediaView();
                    } else {
                        showToast(getString(R.string.video_size_exceeds_the_allowed_limit) + " (" + maxSize + "mb)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == RESULT_IMAGE_GALLERY) {
                List<Uri> selectedFromGallery = new ArrayList<>();
                // A single selection comes back as data.getData(), and a multiple one as ClipData;
                // if neither is present, nothing is added.
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    selectedFromGallery.add(FileUtils.resizeUriImage(uri));
                } else if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    int length = clipData.getItemCount();
                    // The limit of 50 applies to this pick alone: 51 items reject the whole pick,
                    // while earlier picks are not counted.
                    if (length > 50) {
                        showToast(getString(R.string.number_of_images_exceeding_specified_limit));
                        return;
                    }
                    for (int i = 0; i < length; i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        selectedFromGallery.add(FileUtils.resizeUriImage(uri));
                    }
                }
                // New photos are appended to those already selected; reloadImageViews then
                // switches to photo mode and updates Send.
                CYCApplication.photoPostUpload.addAll(selectedFromGallery);
                reloadImageViews();
            }
        }
    }

    /**
     * Starts the screen with the timeline item that onCreate reads back from the "item" extra.
     */
    public static void open(Context context, TimelineItem timelineItem) {
        Intent intent = new Intent(context, PostTimelineActivity.class);
        intent.putExtra("item", timelineItem);
        context.startActivity(intent);
    }

}
