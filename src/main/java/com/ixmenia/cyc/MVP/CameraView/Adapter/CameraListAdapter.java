/*
 * Displays one card per RTSPUrlsObject, each holding its own VLC player that draws into a
 * TextureView. onCreateViewHolder builds a holder that sizes a 16:9 player frame and creates the
 * player once. onBindViewHolder sets the camera name and schedules playback of the stream URL 500
 * ms later. onViewDetachedFromWindow cancels that pending start and stops the player. The inner
 * holder reads the adapter's context and click listener, and a tap on the zoom control passes the
 * current position and player frame to that listener.
 */
package com.ixmenia.cyc.MVP.CameraView.Adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.Model.RTSPUrlsObject;
import com.ixmenia.cyc.R;
import com.pedro.vlc.VlcListener;
import com.pedro.vlc.VlcVideoLibrary;

import java.util.Arrays;
import java.util.List;

public class CameraListAdapter extends RecyclerView.Adapter<CameraListAdapter.ViewHolder> {
    private Context context;
    private ItemClickListener mClickListener;
    /**
     * The caller's list object itself is kept, so changes to it show on the next bind; a null list
     * gives zero items.
     */
    private List<RTSPUrlsObject> mData;

    public CameraListAdapter(Context context, List<RTSPUrlsObject> cameraLinkList) {
        this.context = context;
        this.mData = cameraLinkList;
        setHasStableIds(false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_camera_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the end of the list are ignored, leaving the holder as it was.
        if (position >= getItemCount()) {
            return;
        }
        RTSPUrlsObject data = mData.get(position);
        holder.bind(data);
        // Marking the holder not recyclable keeps RecyclerView from handing this holder, and the
        // player it owns, to another position.
        holder.setIsRecyclable(false);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // Leaving the window cancels a start that has not run yet and stops the stream, so cards
        // scrolled off screen do not keep playing.
        holder.stop();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface ItemClickListener {
        /**
         * Receives the adapter position at the time of the tap and the frame that holds the
         * player.
         */
        void onItemClick(int position, FrameLayout view);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    /**
     * Inner, not static, so it can read context and mClickListener from the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements VlcListener {
        FrameLayout flContainer;
        FrameLayout playerView;
        TextureView surfaceView;
        FrameLayout flViewBottom;
        TextView tvCameraName;
        LinearLayout llZoom;
        private String[] options = {":fullscreen"};
        private VlcVideoLibrary vlcVideoLibrary;
        ProgressBar progressBar;
        /**
         * Shared by bind, which posts the delayed start, and stop, which cancels it.
         */
        private final Handler playHandler = new Handler();

        public ViewHolder(View itemView) {
            super(itemView);
            flContainer = itemView.findViewById(R.id.fl_container);
            playerView = itemView.findViewById(R.id.player_view);
            surfaceView = itemView.findViewById(R.id.surface_view);
            flViewBottom = itemView.findViewById(R.id.fl_view_bottom);
            tvCameraName = itemView.findViewById(R.id.tv_camera_name);
            llZoom = itemView.findViewById(R.id.ll_zoom);
            progressBar = itemView.findViewById(R.id.progress_camera);

            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) flContainer.getLayoutParams();
            // The 20-pixel margins on both sides are why 40 is subtracted from the screen width
            // below.
            layoutParams.setMarginStart(20);
            layoutParams.setMarginEnd(20);

            // 16:9 player sized to the screen width minus the side margins
            int videoW = display.getWidth() - 40;
            // Integer math truncates: a 720-pixel-wide display gives videoW 680 and videoH 6120 /
            // 16 = 382.
            int videoH = videoW * 9 / 16;

            FrameLayout.LayoutParams layoutParamsVideo = new FrameLayout.LayoutParams(videoW, videoH);
            layoutParamsVideo.gravity = Gravity.CENTER;

            playerView.setLayoutParams(layoutParamsVideo);

            // One player per holder, created here once and reused by every bind; this holder is
            // its listener and surfaceView is its output.
            vlcVideoLibrary = new VlcVideoLibrary(context, this, surfaceView);
            vlcVideoLibrary.setOptions(Arrays.asList(options));
        }

        public void bind(RTSPUrlsObject data) {
            tvCameraName.setText(data.getName());
            // Playback starts 500 ms after binding, on the looper of the holder's thread, and an
            // exception from play hides the progress bar.
            playHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        vlcVideoLibrary.play(data.getUrl());
                    } catch (Exception e) {
                        Log.e("devtag", "play failed", e);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, 500);
            // The listener is set again on each bind, and getAdapterPosition is read at click
            // time, so it gives the holder's current position and can be NO_POSITION (-1) when the
            // holder has no position.
            llZoom.setOnClickListener(view -> {
                Log.d("devtag", "getAdapterPosition() -> " + getAdapterPosition());
                if (mClickListener != null) mClickListener.onItemClick(getAdapterPosition(), playerView);
            });
        }

        public void stop() {
            // A null token removes every callback this handler holds, so a start still waiting out
            // its 500 ms never runs.
            playHandler.removeCallbacksAndMessages(null);
            try {
                // Any exception from stopping is dropped so detaching goes on regardless.
                if (vlcVideoLibrary != null) vlcVideoLibrary.stop();
            } catch (Exception e) {
            }
        }

        /**
         * The progress bar is hidden on completion or when play throws; onError leaves it showing.
         */
        @Override
        public void onComplete() {
            Log.d("devtag","onComplete");
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            Log.d("devtag","onError");
        }
    }
}
