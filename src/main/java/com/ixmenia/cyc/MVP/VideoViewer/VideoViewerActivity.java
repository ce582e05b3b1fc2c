/*
 * Full-screen activity that plays one video whose URL arrives as an intent extra. It uses an RTSP
 * source for rtsp URIs and an HTTP extractor source for everything else. open builds the intent,
 * and onCreate creates the player, attaches it to the layout's PlayerView and schedules
 * preparation 500 ms later. The lifecycle callbacks then play, pause and release that single
 * player. The back button finishes the activity, the download button passes the same URL to
 * CYCUtils.onDownloadFile, and the screen stays on from onResume until onDestroy.
 */
package com.ixmenia.cyc.MVP.VideoViewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.CYCUtils;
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

public class VideoViewerActivity extends AppCompatActivity {

    /**
     * Intent extra key shared by open, which writes the URL, and onCreate, which reads it back.
     */
    private static  final String VIDEO_URL = "VIDEO_URL";

    private PlayerView playerView;
    /**
     * Created once in onCreate and released in onDestroy; every play, pause, stop and release
     * helper acts on this one instance.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Built from the user_agent string resource and used by prepare only for non-RTSP URLs.
     */
    private DefaultHttpDataSourceFactory dataSourceFactory;
    private String videoUrl;
    private ImageView btnBack, btnDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);

        playerView = findViewById(R.id.player_view);
        btnBack = findViewById(R.id.btn_back);
        btnDownload = findViewById(R.id.btn_download);

        // create exoplayer
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector);
        String userAgent = getResources().getString(R.string.user_agent);
        dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        playerView.setUseController(true);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setPlayer(exoPlayer);


        // Null when the activity is started without the extra; open is the only place shown that
        // sets it.
        videoUrl = getIntent().getStringExtra(VIDEO_URL);

        // setPlayWhenReady only records a wish, so the order against onResume does not matter:
        // once this delayed prepare finishes, the player starts if play-when-ready is still true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        }, 500);

        btnBack.setOnClickListener(view -> finish());
        btnDownload.setOnClickListener(view -> CYCUtils.onDownloadFile(videoUrl, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume this runs before the delayed prepare; the flag is kept and takes
        // effect once the source is ready.
        play();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the player and its buffered media stay alive until onDestroy.
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks the source from the URI scheme: Util.isRtspUri sends rtsp URIs to an RtspMediaSource
     * whose client factory has flags and NAT method set to 1, and sends every other URI to an
     * ExtractorMediaSource that reads over HTTP through dataSourceFactory.
     */
    private void prepare() {
        BaseMediaSource mediaSource;
        Uri uri = Uri.parse(videoUrl);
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
     * Each of these helpers catches and drops any exception from the player, so a failing call
     * ends without an error.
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

    /**
     * Starts the viewer from any Context. FLAG_ACTIVITY_NEW_TASK allows a non-activity context,
     * and FLAG_ACTIVITY_TASK_ON_HOME places the new task above the home screen, so leaving it
     * returns home.
     */
    public static void open(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        intent.putExtra(VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }
}
