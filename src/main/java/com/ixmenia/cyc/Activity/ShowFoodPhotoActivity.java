/*
 * Shows the chosen food photo full screen in a zoomable view, loading it with Glide from the value
 * held in CYCApplication and caching it on disk; back closes the screen.
 */
package com.ixmenia.cyc.Activity;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.LayoutId;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;
import com.otaliastudios.zoom.ZoomImageView;

public class ShowFoodPhotoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutId.showFoodPhoto);

        findViewById(R.id.back).setOnClickListener(this);

        ZoomImageView showImage = findViewById(R.id.show_food_photo);

        // Nothing comes through the Intent, so the photo reference must be stored in
        // CYCApplication before this screen starts.
        Glide.with(this).load(CYCApplication.getCurrentPhotoFood())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(showImage);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }
}
