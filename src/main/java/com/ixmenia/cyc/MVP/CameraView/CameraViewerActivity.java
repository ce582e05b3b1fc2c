/*
 * Plays a list of RTSP camera streams one at a time through VlcVideoLibrary, rendered into a
 * TextureView. The static open method packs the camera list and a starting index into intent
 * extras, and onCreate reads them back. onCreate then posts the first prepare call with a 500 ms
 * delay. The prev and next images move the shared position index with wrap-around, and each move
 * calls prepare, which stops the current stream, plays the selected URL and shows its name. onStop
 * and onDestroy cancel any pending start and stop playback, and onRestart plays the current camera
 * again.
 */
package com.ixmenia.cyc.MVP.CameraView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.CameraView.CallSupport.CallSupportFragment;
import com.ixmenia.cyc.Model.RTSPUrlsObject;
import com.ixmenia.cyc.R;
import com.pedro.vlc.VlcListener;
import com.pedro.vlc.VlcVideoLibrary;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CameraViewerActivity extends BaseActivity implements VlcListener {

    private ImageView ivPrev, ivNext;
    private Button btnBack;
    private Button btnCall;

    private TextureView surfaceView;
    private VlcVideoLibrary vlcVideoLibrary;
    /**
     * VLC option strings, applied once in onCreate as a list.
     */
    private String[] options = {":fullscreen"};
    private ProgressBar progressBar;
    private TextView tvCameraName;

    /**
     * Extra keys written by open and read in onCreate; the two must stay identical.
     */
    private static final String CAMERA_LIST = "CAMERA_LIST";
    private static final String DEFAULT_POSITION = "DEFAULT_POSITION";

    private List<RTSPUrlsObject> mCameraList;
    /**
     * Index of the current camera; the prev/next wrap logic keeps it within 0..size-1.
     */
    private int position = 0;
    /**
     * Only created when both extras are present, so onStop and onDestroy null-check it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_viewer);

        surfaceView = (TextureView) findViewById(R.id.surface_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_camera);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnCall = (Button) findViewById(R.id.btn_call);
        tvCameraName = (TextView) findViewById(R.id.tv_camera_name);
        ivPrev = (ImageView) findViewById(R.id.iv_prev);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        progressBar = (ProgressBar) findViewById(R.id.progress_camera);

        // The activity acts as both the context and the VlcListener that receives onComplete and
        // onError.
        vlcVideoLibrary = new VlcVideoLibrary(this, this, surfaceView);
        vlcVideoLibrary.setOptions(Arrays.asList(options));

        Intent intent = getIntent();
        // Both extras are required; otherwise mCameraList stays null, no stream is scheduled and
        // onRestart does not replay.
        if (intent.hasExtra(CAMERA_LIST) && intent.hasExtra(DEFAULT_POSITION)) {
            mCameraList = (List<RTSPUrlsObject>) intent.getSerializableExtra(CAMERA_LIST);
            position = intent.getIntExtra(DEFAULT_POSITION, 0);

            handler = new Handler();
            // The start is posted rather than run directly, so onStop or onDestroy can cancel it
            // if the screen goes away within 500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepare();
                }
            }, 500);
        }


        btnBack.setOnClickListener(v -> {
            finish();
        });

        btnCall.setOnClickListener(v -> {
            openPopup();
        });

        ivPrev.setOnClickListener(v -> {
            // Stepping back from the first camera wraps to the last: with 3 cameras, position 0
            // becomes 2.
            if (position > 0) {
                position--;
            } else {
                position = mCameraList.size() - 1;
            }

            prepare();
        });

        ivNext.setOnClickListener(v -> {
            // Stepping forward from the last camera wraps to the first: with 3 cameras, position 2
            // becomes 0.
            if (position < mCameraList.size() - 1) {
                position++;
            } else {
                position = 0;
            }

            prepare();
        });
    }

    private void openPopup() {
        CallSupportFragment callSupportFragment = new CallSupportFragment();
        callSupportFragment.show(getSupportFragmentManager(), "CallSupportFragment");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped the stream, so returning to the screen restarts the camera at the current
        // position.
        if (mCameraList != null) prepare();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A first stream still pending is cancelled too, so nothing plays in the background.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        release();
    }

    /**
     * Stopping before playing keeps a single stream active on the surface.
     */
    private void prepare() {
        // Any exception from stop or play is swallowed, so the camera name below is still updated;
        // that name lookup is outside the try.
        try {
            vlcVideoLibrary.stop();
            vlcVideoLibrary.play(mCameraList.get(position).getUrl());
        } catch (Exception e) {

        }

        tvCameraName.setText(mCameraList.get(position).getName());
    }

    public void stop() {
        vlcVideoLibrary.stop();
    }

    /**
     * Stops playback the same way stop does; onDestroy calls it after cancelling pending posts.
     */
    public void release() {
        vlcVideoLibrary.stop();
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and TASK_ON_HOME puts that task
     * above the home screen.
     */
    public static void open(Context mContext, List<RTSPUrlsObject> mCameraList, int position) {
        Intent newIntent = new Intent(mContext, CameraViewerActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // The cast throws ClassCastException unless the runtime list type is Serializable, for
        // example ArrayList.
        newIntent.putExtra(CAMERA_LIST, (Serializable) mCameraList);
        newIntent.putExtra(DEFAULT_POSITION, position);
        mContext.startActivity(newIntent);
    }

    /**
     * Called through VlcListener; the progress bar is hidden here.
     */
    @Override
    public void onComplete() {
        Log.d("camlog", "onComplete");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Errors are only logged, and the progress bar is left as it is.
     */
    @Override
    public void onError() {
        Log.d("camlog", "onError");

    }
}
