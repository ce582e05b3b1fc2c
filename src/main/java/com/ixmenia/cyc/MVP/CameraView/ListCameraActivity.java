/*
 * Shows the cameras passed in the "cameraList" intent extra as a vertical RecyclerView backed by
 * CameraListAdapter. If the list is absent or empty, the activity shows a placeholder instead.
 * Tapping a row opens CameraViewerActivity with the whole list and the tapped position, so the
 * viewer can cycle through all cameras. The activity keeps a static reference to itself while it
 * is alive. On stop it calls stop on each row's ViewHolder that is currently laid out, and on
 * restart it rebinds the rows.
 */
package com.ixmenia.cyc.MVP.CameraView;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.CameraView.Adapter.CameraListAdapter;
import com.ixmenia.cyc.MVP.CameraView.CallSupport.CallSupportFragment;
import com.ixmenia.cyc.Model.RTSPUrlsObject;
import com.ixmenia.cyc.R;

import java.util.List;

public class ListCameraActivity extends BaseActivity {
    RecyclerView rvCameraList;
    CameraListAdapter cameraListAdapter;
    List<RTSPUrlsObject> cameraList;
    Button btnBack;
    LinearLayout llEmpty;
    LinearLayout btnCall;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity, so
     * destroying an older instance does not wipe a newer one.
     */
    public static ListCameraActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_list_camera);

        rvCameraList = (RecyclerView) findViewById(R.id.rv_camera_list);
        btnBack = (Button) findViewById(R.id.btn_back);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        btnCall = (LinearLayout) findViewById(R.id.btn_call);

        // Null when the extra is missing, which leads to the empty placeholder.
        cameraList = (List<RTSPUrlsObject>) getIntent().getSerializableExtra("cameraList");
        Log.d("camlog", "cameraListSize: " + (cameraList != null ? cameraList.size() : 0));

        LoadCameraList();

        btnBack.setOnClickListener(v -> {
            finish();
        });

        btnCall.setOnClickListener(v -> {
            openPopup();
        });
    }

    private void openPopup() {
        CallSupportFragment callSupportFragment = new CallSupportFragment();
        callSupportFragment.show(getSupportFragmentManager(), "CallSupportFragment");
    }

    private void LoadCameraList() {
        // On this early return the adapter stays null, which is why onRestart checks it before
        // notifying.
        if (cameraList == null || cameraList.size() <= 0) {
            rvCameraList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }

        cameraListAdapter = new CameraListAdapter(this, cameraList);
        rvCameraList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCameraList.setAdapter(cameraListAdapter);

        cameraListAdapter.setOnItemClickListener((position, v) -> {
            Log.d("camlog", "cameraUrl: " + cameraList.get(position).getUrl());
            // The full list is passed with the index, so the viewer's prev/next buttons reach
            // every camera.
            CameraViewerActivity.open(this, cameraList, position);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinding the rows posts their play again, which onStop stopped or cancelled.
        if (cameraListAdapter != null) cameraListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        Log.d("camlog", "ListCameraActivity onStop");

        if (cameraList != null) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // vh.stop() throws for them and the empty catch skips them.
            for (int i = 0; i < cameraList.size(); i++) {
                try {
                    CameraListAdapter.ViewHolder vh = (CameraListAdapter.ViewHolder) rvCameraList.findViewHolderForAdapterPosition(i);
                    vh.stop();
                } catch (Exception e) {

                }
            }
        }

        // The rows are stopped before the superclass handles onStop.
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // The identity check means that only this activity's own reference is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
