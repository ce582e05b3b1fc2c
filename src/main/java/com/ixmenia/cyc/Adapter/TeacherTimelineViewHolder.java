/*
 * Caches the views of one timeline post row, each looked up by ID once when the holder is built.
 * These cover the publisher header, the description, a more-actions icon, the like button and its
 * counters, a pressable area, a status text, and twelve alternative image arrangements. Each
 * arrangement is a container with its own image views and one spinner per image. Arrangements one,
 * two and nine add a fourth image and a "more" text view, while seven and eight add a play-video
 * icon. Which arrangement is shown, and what fills it, is left to the code that binds the holder.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.varunest.sparkbutton.SparkButton;

import de.hdodenhof.circleimageview.CircleImageView;

class TeacherTimelineViewHolder extends RecyclerView.ViewHolder {
    /**
     * Circular publisher picture from the CircleImageView library.
     */
    CircleImageView avatar;
    ImageView moreAction;
    /**
     * Header texts bound to the publisher name, major and date IDs.
     */
    TextView publisherName;
    TextView publisherMajor;
    TextView publisherDate;
    TextView timelineDescription;

    //Item Arrangement
    RelativeLayout type1;
    /**
     * Arrangement one, in a RelativeLayout: a first image bound to the horizontal-image ID, three
     * further images, and a text view bound to the "text more" ID. Each image has its own spinner
     * below.
     */
    ImageView type1FirstHorizontal;
    ImageView type1Second;
    ImageView type1Third;
    ImageView type1Fourth;
    TextView type1TextMore;
    SpinKitView type1FirstSpin;
    SpinKitView type1SecondSpin;
    SpinKitView type1ThirdSpin;
    SpinKitView type1FourthSpin;

    /**
     * Arrangement two mirrors arrangement one, but its container is a LinearLayout and its first
     * image and spinner are bound to the vertical IDs.
     */
    LinearLayout type2;
    ImageView type2FirstVertical;
    ImageView type2Second;
    ImageView type2Third;
    ImageView type2Fourth;
    TextView type2TextMore;
    SpinKitView type2FirstSpin;
    SpinKitView type2SecondSpin;
    SpinKitView type2ThirdSpin;
    SpinKitView type2FourthSpin;

    /**
     * Arrangement three, in a RelativeLayout: a horizontal first image and two more, with no
     * "more" text.
     */
    RelativeLayout type3;
    ImageView type3FirstHorizontal;
    ImageView type3Second;
    ImageView type3Third;
    SpinKitView type3FirstSpin;
    SpinKitView type3SecondSpin;
    SpinKitView type3ThirdSpin;

    /**
     * Arrangement four, in a LinearLayout: a vertical first image and two more.
     */
    LinearLayout type4;
    ImageView type4FirstVertical;
    ImageView type4Second;
    ImageView type4Third;
    SpinKitView type4FirstSpin;
    SpinKitView type4SecondSpin;
    SpinKitView type4ThirdSpin;

    /**
     * Arrangement five: a horizontal first image and one more, each with a spinner.
     */
    RelativeLayout type5;
    ImageView type5FirstHorizontal;
    ImageView type5Second;
    SpinKitView type5FirstSpin;
    SpinKitView type5SecondSpin;

    /**
     * Arrangement six: a vertical first image and one more, each with a spinner.
     */
    LinearLayout type6;
    ImageView type6FirstVertical;
    ImageView type6Second;
    SpinKitView type6FirstSpin;
    SpinKitView type6SecondSpin;

    /**
     * Arrangement seven: one image, a play-video icon and a spinner, bound to the type7
     * first-image IDs.
     */
    RelativeLayout type7;
    ImageView type7Image;
    ImageView type7PlayVideo;
    SpinKitView type7FirstSpin;
    /**
     * Arrangement eight: like seven, but its image and spinner are bound to the vertical-image
     * IDs.
     */
    RelativeLayout type8;
    ImageView type8Image;
    ImageView type8PlayVideo;
    SpinKitView type8FirstSpin;

    /**
     * Arrangement nine, in a LinearLayout: a square first image, three further images and a "more"
     * text view.
     */
    LinearLayout type9;
    ImageView type9FirstSquareImage;
    ImageView type9Second;
    ImageView type9Third;
    ImageView type9Fourth;
    TextView type9TextMore;
    SpinKitView type9FirstSpin;
    SpinKitView type9SecondSpin;
    SpinKitView type9ThirdSpin;
    SpinKitView type9FourthSpin;

    /**
     * Arrangement ten: a square first image and two more. It also keeps two inner bounds, a
     * RelativeLayout and a LinearLayout, so binding code can reach those sub-containers directly.
     */
    LinearLayout type10;
    RelativeLayout type10FirstBound;
    LinearLayout type10SecondBound;
    ImageView type10FirstSquareImage;
    ImageView type10Second;
    ImageView type10Third;
    SpinKitView type10FirstSpin;
    SpinKitView type10SecondSpin;
    SpinKitView type10Thirdspin;

    /**
     * Arrangement eleven: two images, the first bound to a square-image ID.
     */
    LinearLayout type11;
    ImageView type11FirstImage;
    ImageView type11SecondImage;
    SpinKitView type11FirstSpin;
    SpinKitView type11SecondSpin;

    /**
     * Arrangement twelve: a single square image and its spinner.
     */
    LinearLayout type12;
    ImageView type12FirstImage;
    SpinKitView type12FirstSpin;

    /**
     * Like button from the SparkButton library, with text views for the like and comment counts
     * below.
     */
    SparkButton likeBlink;
    TextView likeCount;
    TextView commentCount;
    /**
     * Layout bound to the timeline_press ID.
     */
    RelativeLayout press;
    /**
     * Text view bound to the timeline_status ID.
     */
    TextView tvStatus;

    /**
     * Each lookup returns null when the inflated layout has no view with that ID, so a field is
     * usable only if the row layout contains it. The generic findViewById casts to the field's
     * type, so a view of another class under that ID throws ClassCastException here.
     */
    TeacherTimelineViewHolder(View itemView) {
        super(itemView);

        moreAction = itemView.findViewById(R.id.timeline_moreAction);
        avatar = itemView.findViewById(R.id.timeline_avatar);
        likeBlink = itemView.findViewById(R.id.timeline_like);
        publisherName = itemView.findViewById(R.id.timeline_publisher_name);
        publisherMajor = itemView.findViewById(R.id.timeline_publisher_major);
        publisherDate = itemView.findViewById(R.id.timeline_publisher_date);
        timelineDescription = itemView.findViewById(R.id.timeline_description);
        likeCount = itemView.findViewById(R.id.timeline_likeCount);
        commentCount = itemView.findViewById(R.id.timeline_commentCount);
        press = itemView.findViewById(R.id.timeline_press);
        tvStatus = itemView.findViewById(R.id.timeline_status);

        //Item Arrangement
        type1 = itemView.findViewById(R.id.timeline_type1);
        // The lookups follow the same grouping as the fields: one block for the header and
        // actions, then one block per arrangement.
        type1FirstHorizontal = itemView.findViewById(R.id.timeline_type1_first_horizontal_image);
        type1Second = itemView.findViewById(R.id.timeline_type1_second_image);
        type1Third = itemView.findViewById(R.id.timeline_type1_third_image);
        type1Fourth = itemView.findViewById(R.id.timeline_type1_fourth_image);
        type1TextMore = itemView.findViewById(R.id.timeline_type1_text_more);
        type1FirstSpin = itemView.findViewById(R.id.timeline_type1_first_horizontal_spin);
        type1SecondSpin = itemView.findViewById(R.id.timeline_type1_second_spin);
        type1ThirdSpin = itemView.findViewById(R.id.timeline_type1_third_spin);
        type1FourthSpin = itemView.findViewById(R.id.timeline_type1_fourth_spin);

        type2 = itemView.findViewById(R.id.timeline_type2);
        type2FirstVertical = itemView.findViewById(R.id.timeline_type2_first_vertical_image);
        type2Second = itemView.findViewById(R.id.timeline_type2_second_image);
        type2Third = itemView.findViewById(R.id.timeline_type2_third_image);
        type2Fourth = itemView.findViewById(R.id.timeline_type2_fourth_image);
        type2TextMore = itemView.findViewById(R.id.timeline_type2_text_more);
        type2FirstSpin = itemView.findViewById(R.id.timeline_type2_first_vertical_spin);
        type2SecondSpin = itemView.findViewById(R.id.timeline_type2_second_spin);
        type2ThirdSpin = itemView.findViewById(R.id.timeline_type2_third_spin);
        type2FourthSpin = itemView.findViewById(R.id.timeline_type2_fourth_spin);

        type3 = itemView.findViewById(R.id.timeline_type3);
        type3FirstHorizontal = itemView.findViewById(R.id.timeline_type3_first_horizontal_image);
        type3Second = itemView.findViewById(R.id.timeline_type3_second_image);
        type3Third = itemView.findViewById(R.id.timeline_type3_third_image);
        type3FirstSpin = itemView.findViewById(R.id.timeline_type3_first_horizontal_spin);
        type3SecondSpin = itemView.findViewById(R.id.timeline_type3_second_spin);
        type3ThirdSpin = itemView.findViewById(R.id.timeline_type3_third_spin);

        type4 = itemView.findViewById(R.id.timeline_type4);
        type4FirstVertical = itemView.findViewById(R.id.timeline_type4_first_vertical_image);
        type4Second = itemView.findViewById(R.id.timeline_type4_second_image);
        type4Third = itemView.findViewById(R.id.timeline_type4_third_image);
        type4FirstSpin = itemView.findViewById(R.id.timeline_type4_first_vertical_spin);
        type4SecondSpin = itemView.findViewById(R.id.timeline_type4_second_spin);
        type4ThirdSpin = itemView.findViewById(R.id.timeline_type4_third_spin);

        type5 = itemView.findViewById(R.id.timeline_type5);
        type5FirstHorizontal = itemView.findViewById(R.id.timeline_type5_first_horizontal_image);
        type5Second = itemView.findViewById(R.id.timeline_type5_second_image);
        type5FirstSpin = itemView.findViewById(R.id.timeline_type5_first_horizontal_spin);
        type5SecondSpin = itemView.findViewById(R.id.timeline_type5_second_spin);

        type6 = itemView.findViewById(R.id.timeline_type6);
        type6FirstVertical = itemView.findViewById(R.id.timeline_type6_first_vertical_image);
        type6Second = itemView.findViewById(R.id.timeline_type6_second_image);
        type6FirstSpin = itemView.findViewById(R.id.timeline_type6_first_vertical_spin);
        type6SecondSpin = itemView.findViewById(R.id.timeline_type6_second_spin);

        type7 = itemView.findViewById(R.id.timeline_type7);
        type7Image = itemView.findViewById(R.id.timeline_type7_first_image);
        type7FirstSpin = itemView.findViewById(R.id.timeline_type7_first_spin);
        type7PlayVideo = itemView.findViewById(R.id.timeline_type7_play_video);

        type8 = itemView.findViewById(R.id.timeline_type8);
        type8Image = itemView.findViewById(R.id.timeline_type8_first_vertical_image);
        type8FirstSpin = itemView.findViewById(R.id.timeline_type8_first_vertical_spin);
        type8PlayVideo = itemView.findViewById(R.id.timeline_type8_play_video);

        type9 = itemView.findViewById(R.id.timeline_type9);
        type9FirstSquareImage = itemView.findViewById(R.id.timeline_type9_first_square_image);
        type9Second = itemView.findViewById(R.id.timeline_type9_second_image);
        type9Third = itemView.findViewById(R.id.timeline_type9_third_image);
        type9Fourth = itemView.findViewById(R.id.timeline_type9_fourth_image);
        type9TextMore = itemView.findViewById(R.id.timeline_type9_text_more);
        type9FirstSpin = itemView.findViewById(R.id.timeline_type9_first_square_spin);
        type9SecondSpin = itemView.findViewById(R.id.timeline_type9_second_spin);
        type9ThirdSpin = itemView.findViewById(R.id.timeline_type9_third_spin);
        type9FourthSpin = itemView.findViewById(R.id.timeline_type9_fourth_spin);

        type10 = itemView.findViewById(R.id.timeline_type10);
        type10FirstBound = itemView.findViewById(R.id.timeline_type10_first_bound);
        type10SecondBound = itemView.findViewById(R.id.timeline_type10_second_bound);
        type10FirstSquareImage = itemView.findViewById(R.id.timeline_type10_first_square_image);
        type10Second = itemView.findViewById(R.id.timeline_type10_second_image);
        type10Third = itemView.findViewById(R.id.timeline_type10_third_image);
        type10FirstSpin = itemView.findViewById(R.id.timeline_type10_first_square_spin);
        type10SecondSpin = itemView.findViewById(R.id.timeline_type10_second_spin);
        type10Thirdspin = itemView.findViewById(R.id.timeline_type10_third_spin);

        type11 = itemView.findViewById(R.id.timeline_type11);
        type11FirstImage = itemView.findViewById(R.id.timeline_type11_first_square_image);
        type11SecondImage = itemView.findViewById(R.id.timeline_type11_second_image);
        type11FirstSpin = itemView.findViewById(R.id.timeline_type11_first_square_spin);
        type11SecondSpin = itemView.findViewById(R.id.timeline_type11_second_spin);

        type12 = itemView.findViewById(R.id.timeline_type12);
        type12FirstImage = itemView.findViewById(R.id.timeline_type12_first_square_image);
        type12FirstSpin = itemView.findViewById(R.id.timeline_type12_first_square_spin);
    }
}
