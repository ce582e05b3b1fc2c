/*
 * Dialog viewer that plays one video URL and can turn the player a quarter turn to fill the screen
 * sideways. The URL and a ratio travel in the fragment arguments, so they survive recreation, and
 * onCreate reads them back and sets a frameless style. Each onResume builds a fresh player, then
 * prepares and starts it 500 ms later; onPause and onDismiss release it. The zoom button flips
 * isZoom and switches between setUpHorizontal, which rotates only when the ratio is below 1, and
 * setUpVertical. onStart also calls setUpVertical after stretching the dialog window to full
 * screen.
 */
package com.ixmenia.cyc.MVP.VideoViewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixmenia.cyc.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspDefaultClient;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoViewerFragment extends DialogFragment {

    private PlayerView playerView;
    private SimpleExoPlayer exoPlayer;
    private DefaultHttpDataSourceFactory dataSourceFactory;
    /**
     * Starts empty, is set by the two-argument constructor and is set again from the url argument
     * in onCreate.
     */
    private String
            mUrl = "";
    private Button btnBack;
    /**
     * Only compared against 1 in setUpHorizontal; stays 0 when no ratio argument was given.
     */
    private double mRatio = 0;
    private ImageView btnZoom;
    /**
     * Records which layout the zoom button applied last. It flips on every tap, even when
     * setUpHorizontal changes nothing.
     */
    private boolean isZoom = false;

    /**
     * The framework uses this constructor when it recreates the fragment. onCreate then reads the
     * url and ratio back from the arguments.
     */
    public VideoViewerFragment() {

    }

    /**
     * Stores the values in fields and also in the arguments. After the framework rebuilds the
     * fragment with the empty constructor, onCreate relies on the arguments.
     */
    public VideoViewerFragment(String url, double ratio) {
        mUrl = url;
        mRatio = ratio;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putDouble("ratio", ratio);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: an empty URL and a ratio of 0.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
            mRatio = getArguments().getDouble("ratio");
        }
        // Frameless style with the app's bottom sheet theme; onStart sets the full-screen size
        // once the dialog window exists.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomSheetDialogTheme);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera_viewer, container, false);

        playerView = rootView.findViewById(R.id.player_view);

        btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> dismiss());

        // exo_zoom is looked up inside the player view, so it must be part of that view's
        // controller layout; if the id is missing, findViewById returns null and the next line
        // throws.
        btnZoom = playerView.findViewById(R.id.exo_zoom);
        btnZoom.setOnClickListener(view -> {
            if (!isZoom) {
                isZoom = true;
                setUpHorizontal();
            } else {
                isZoom = false;
                setUpVertical();
            }
        });

        return rootView;
    }

    /**
     * Restores the unrotated layout. The params are (widthPixels, heightPixels). On a 1080x2340
     * portrait screen the player is 1080 wide and 2340 high.
     */
    void setUpVertical(){
        btnBack.setRotation(0);
        playerView.setRotation(0);
        // The back button goes back to a 250x100 box in the top-left corner with 20 px margins.
        FrameLayout.LayoutParams layoutParamsBtn = new FrameLayout.LayoutParams(250, 100);
        layoutParamsBtn.gravity = Gravity.LEFT;
        layoutParamsBtn.leftMargin = 20;
        layoutParamsBtn.topMargin = 20;
        btnBack.setLayoutParams(layoutParamsBtn);

        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenHeight = display.heightPixels;
        int screenWidth = display.widthPixels;
        FrameLayout.LayoutParams layoutVideoParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        layoutVideoParams.gravity = Gravity.CENTER;
        playerView.setLayoutParams(layoutVideoParams);
    }

    /**
     * Acts only when mRatio is below 1, for example 0.5: the back button and the player both turn
     * 90 degrees, and the player's size becomes (heightPixels, widthPixels). On a 1080x2340 screen
     * the player is laid out 2340 wide and 1080 high and centred, and after the rotation it covers
     * the portrait screen sideways. With a ratio of 1 or more, nothing changes.
     */
    void setUpHorizontal() {
        if (mRatio < 1){
            btnBack.setRotation(90);
            playerView.setRotation(90);

            FrameLayout.LayoutParams layoutParamsBtn = new FrameLayout.LayoutParams(250, 100);
            // The rotated back button is pinned to the right edge 100 px down; the -30 px right
            // margin shifts it 30 px past that edge.
            layoutParamsBtn.gravity = Gravity.RIGHT;
            layoutParamsBtn.topMargin = 100;
            layoutParamsBtn.rightMargin = -30;
            btnBack.setLayoutParams(layoutParamsBtn);

            DisplayMetrics display = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
            int screenHeight = display.heightPixels;
            int screenWidth = display.widthPixels;
            FrameLayout.LayoutParams layoutVideoParams = new FrameLayout.LayoutParams(screenHeight, screenWidth);
            layoutVideoParams.gravity = Gravity.CENTER;
            playerView.setLayoutParams(layoutVideoParams);
        }
    }

    /**
     * A new player is built each time the fragment resumes; onPause releases it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // create exoplayer
        Context context = getContext();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // getContext() is available here because the fragment is attached while it is resumed.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), trackSelector);
        String userAgent = getResources().getString(R.string.user_agent);
        dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setPlayer(exoPlayer);
        playerView.setUseController(true);

        // Preparing and starting both wait 500 ms on the main thread after the player is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prepare();
                play();
            }
        }, 500);

        // Sets the flag on the hosting activity's window, not the dialog's; onDismiss clears it
        // again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player built in onResume, and the next onResume creates a new one, so no
        // player outlives a pause.
        release();
    }

    /**
     * Chooses RTSP or HTTP extractor playback from the URI scheme, in the same way as
     * VideoViewerActivity.prepare, using mUrl.
     */
    private void prepare() {
        BaseMediaSource mediaSource;
        Uri uri = Uri.parse(mUrl);
        if (Util.isRtspUri(uri)) {
            mediaSource = new RtspMediaSource.Factory(RtspDefaultClient.factory()
                    .setFlags(1)
                    .setNatMethod(1)).createMediaSource(uri);
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
        exoPlayer.prepare(mediaSource);
    }

    /**
     * Each helper catches and drops any exception from the player.
     */
    private void play() {
        try {
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {

        }
    }

    private void pause() {
        try {
            exoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {

        }
    }

    private void stop() {
        try {
            exoPlayer.stop(true);
        } catch (Exception e) {

        }
    }

    private void release() {
        try {
            exoPlayer.release();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases through the same exception-catching helper as onPause, then clears the
        // keep-screen-on flag that onResume set on the activity window.
        release();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT on both axes makes the dialog window full screen. setUpVertical then
            // resets the unrotated layout from the display metrics each time the fragment starts.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setUpVertical();
        }
    }
}
