/*
 * Displays a timeline photo full screen with its publisher's avatar, name, major and post date,
 * all read from values stored in CYCApplication rather than from the Intent. The photo comes from
 * a drawable that is already loaded, so it needs no fetch. The avatar is fetched with Glide and
 * cached on disk, and back closes the screen.
 */
package com.ixmenia.cyc.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmenia.cyc.CYCApplication;
import com.ixmenia.cyc.Global.LayoutId;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;
import com.otaliastudios.zoom.ZoomImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowSelectedTimelinePhotoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutId.showTimelineSelectedPhoto);

        findViewById(R.id.back).setOnClickListener(this);
        ZoomImageView editPhotoView = findViewById(R.id.popup_show_photo_show);
        // Reuses the drawable held in the shared static field, so it shows whatever image was last
        // stored there before this screen opened.
        editPhotoView.setImageDrawable(CYCApplication.currentDrawableShow);

        CircleImageView publisherAvatar = findViewById(R.id.popup_show_photo_avatar);
        TextView publisherName = findViewById(R.id.popup_show_photo_publisher_name);
        TextView publisherMajor = findViewById(R.id.popup_show_photo_publisher_major);
        TextView timePost = findViewById(R.id.popup_show_photo_publisher_date);

        publisherName.setText(CYCApplication.getCurrentPublisherName());
        publisherMajor.setText(CYCApplication.getCurrentPublisherMajor());
        timePost.setText(CYCApplication.getCurrentPublisherDate());
        Glide.with(this).load(CYCApplication.getCurrentPublisherLinkAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(publisherAvatar);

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
