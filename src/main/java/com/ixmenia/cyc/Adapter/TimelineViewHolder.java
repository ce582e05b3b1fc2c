/*
 * Caches, for one timeline row, the shared header and footer views plus twelve numbered media
 * groups. The header and footer views are an avatar, publisher texts, a description, like and
 * comment counters, a SparkButton and a more-action icon. The constructor resolves every id once
 * against the single row view it receives, so all twelve groups must exist in that one inflated
 * layout; an id the layout lacks leaves its field null. Each group pairs a container with one to
 * four ImageViews and exactly one SpinKitView per image. Groups 1, 2 and 9 also hold a TextMore
 * text view, and groups 7 and 8 a play-video icon.
 */
package com.ixmenia.cyc.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmenia.cyc.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.varunest.sparkbutton.SparkButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fields are package-private so adapters in this package read them straight off the holder;
 * nothing in this class changes them after the constructor.
 */
class TimelineViewHolder extends RecyclerView.ViewHolder {
    ImageView moreAction;
    CircleImageView avatar;
    SparkButton likeBlink;
    /**
     * Three publisher text views declared on one line; each gets its own id in the constructor.
     */
    TextView publisherName, publisherMajor, publisherDate;
    TextView timelineDescription;
    TextView likeCount, commentCount;
    RelativeLayout press;
    // loai 1
    RelativeLayout type1;
    /**
     * Four image slots for group 1; the first is found by an id marked horizontal, the other three
     * by plain ordinal ids.
     */
    ImageView type1FirstHorizontal, type1Second, type1Third, type1Fourth;
    TextView type1TextMore;
    /**
     * One spinner per group 1 image slot, in the same first-to-fourth order as the images.
     */
    SpinKitView type1FirstSpin, type1SecondSpin, type1ThirdSpin, type1FourthSpin;
    // loai 2
    LinearLayout type2;
    /**
     * Group 2 mirrors group 1's four slots, but its container is a LinearLayout and its first
     * image id is marked vertical instead of horizontal.
     */
    ImageView type2FirstVertical, type2Second, type2Third, type2Fourth;
    TextView type2TextMore;
    SpinKitView type2FirstSpin, type2SecondSpin, type2ThirdSpin, type2FourthSpin;
    // loai 3
    RelativeLayout type3;
    /**
     * Groups 3 and 4 drop to three image slots each, keeping the same horizontal versus vertical
     * split between their first images.
     */
    ImageView type3FirstHorizontal, type3Second, type3Third;
    SpinKitView type3FirstSpin, type3SecondSpin, type3ThirdSpin;
    // loai 4
    LinearLayout type4;
    ImageView type4FirstVertical, type4Second, type4Third;
    SpinKitView type4FirstSpin, type4SecondSpin, type4ThirdSpin;
    // loai 5
    RelativeLayout type5;
    /**
     * Groups 5 and 6 hold two image slots each.
     */
    ImageView type5FirstHorizontal, type5Second;
    SpinKitView type5FirstSpin, type5SecondSpin;
    // loai 6
    LinearLayout type6;
    ImageView type6FirstVertical, type6Second;
    SpinKitView type6FirstSpin, type6SecondSpin;
    // loai 7
    RelativeLayout type7;
    /**
     * Groups 7 and 8 hold a single image with its spinner and a separate play-video icon; they are
     * the only groups here that have one.
     */
    ImageView type7Image;
    SpinKitView type7FirstSpin;
    ImageView type7PlayVideo;
    // loai 8
    RelativeLayout type8;
    ImageView type8Image;
    SpinKitView type8FirstSpin;
    ImageView type8PlayVideo;
    // loai 9
    LinearLayout type9;
    /**
     * Group 9 has four slots like groups 1 and 2, with its first image id marked square.
     */
    ImageView type9FirstSquareImage, type9Second, type9Third, type9Fourth;
    TextView type9TextMore;
    SpinKitView type9FirstSpin, type9SecondSpin, type9ThirdSpin, type9FourthSpin;
    // loai 10
    LinearLayout type10;
    /**
     * Group 10 alone wraps its images in two inner layouts, a RelativeLayout and a LinearLayout,
     * inside its outer container.
     */
    RelativeLayout type10FirstBound;
    LinearLayout type10SecondBound;
    ImageView type10FirstSquareImage, type10Second, type10Third;
    SpinKitView type10FirstSpin, type10SecondSpin, type10Thirdspin;
    // loai 11
    LinearLayout type11;
    /**
     * Group 11 names its slots FirstImage and SecondImage, yet the first is bound to the
     * square-image id.
     */
    ImageView type11FirstImage;
    ImageView type11SecondImage;
    SpinKitView type11FirstSpin;
    SpinKitView type11SecondSpin;
    // loai 12
    LinearLayout type12;
    /**
     * Group 12 is the smallest, with one image and one spinner.
     */
    ImageView type12FirstImage;
    SpinKitView type12FirstSpin;

    /**
     * Runs once per holder, when the adapter creates it. Each findViewById walks the row's view
     * tree, so doing every lookup here keeps those searches out of each later bind.
     */
    TimelineViewHolder(@NonNull View v) {
        super(v);
        // Header lookups; if the inflated layout has no view with one of these ids, findViewById
        // returns null and the field stays null.
        moreAction = v.findViewById(R.id.timeline_moreAction);
        avatar = v.findViewById(R.id.timeline_avatar);
        likeBlink = v.findViewById(R.id.timeline_like);
        publisherName = v.findViewById(R.id.timeline_publisher_name);
        publisherMajor = v.findViewById(R.id.timeline_publisher_major);
        publisherDate = v.findViewById(R.id.timeline_publisher_date);
        timelineDescription = v.findViewById(R.id.timeline_description);
        likeCount = v.findViewById(R.id.timeline_likeCount);
        commentCount = v.findViewById(R.id.timeline_commentCount);

        press = v.findViewById(R.id.timeline_press);

        // From here on, each group's container is looked up before its children, in the same order
        // as the field declarations.
        type1 = v.findViewById(R.id.timeline_type1);
        type1FirstHorizontal = v.findViewById(R.id.timeline_type1_first_horizontal_image);
        type1Second = v.findViewById(R.id.timeline_type1_second_image);
        type1Third = v.findViewById(R.id.timeline_type1_third_image);
        type1Fourth = v.findViewById(R.id.timeline_type1_fourth_image);
        type1TextMore = v.findViewById(R.id.timeline_type1_text_more);
        type1FirstSpin = v.findViewById(R.id.timeline_type1_first_horizontal_spin);
        type1SecondSpin = v.findViewById(R.id.timeline_type1_second_spin);
        type1ThirdSpin = v.findViewById(R.id.timeline_type1_third_spin);
        type1FourthSpin = v.findViewById(R.id.timeline_type1_fourth_spin);

        type2 = v.findViewById(R.id.timeline_type2);
        type2FirstVertical = v.findViewById(R.id.timeline_type2_first_vertical_image);
        type2Second = v.findViewById(R.id.timeline_type2_second_image);
        type2Third = v.findViewById(R.id.timeline_type2_third_image);
        type2Fourth = v.findViewById(R.id.timeline_type2_fourth_image);
        type2TextMore = v.findViewById(R.id.timeline_type2_text_more);
        type2FirstSpin = v.findViewById(R.id.timeline_type2_first_vertical_spin);
        type2SecondSpin = v.findViewById(R.id.timeline_type2_second_spin);
        type2ThirdSpin = v.findViewById(R.id.timeline_type2_third_spin);
        type2FourthSpin = v.findViewById(R.id.timeline_type2_fourth_spin);

        type3 = v.findViewById(R.id.timeline_type3);
        type3FirstHorizontal = v.findViewById(R.id.timeline_type3_first_horizontal_image);
        type3Second = v.findViewById(R.id.timeline_type3_second_image);
        type3Third = v.findViewById(R.id.timeline_type3_third_image);
        type3FirstSpin = v.findViewById(R.id.timeline_type3_first_horizontal_spin);
        type3SecondSpin = v.findViewById(R.id.timeline_type3_second_spin);
        type3ThirdSpin = v.findViewById(R.id.timeline_type3_third_spin);

        type4 = v.findViewById(R.id.timeline_type4);
        type4FirstVertical = v.findViewById(R.id.timeline_type4_first_vertical_image);
        type4Second = v.findViewById(R.id.timeline_type4_second_image);
        type4Third = v.findViewById(R.id.timeline_type4_third_image);
        type4FirstSpin = v.findViewById(R.id.timeline_type4_first_vertical_spin);
        type4SecondSpin = v.findViewById(R.id.timeline_type4_second_spin);
        type4ThirdSpin = v.findViewById(R.id.timeline_type4_third_spin);

        type5 = v.findViewById(R.id.timeline_type5);
        type5FirstHorizontal = v.findViewById(R.id.timeline_type5_first_horizontal_image);
        type5Second = v.findViewById(R.id.timeline_type5_second_image);
        type5FirstSpin = v.findViewById(R.id.timeline_type5_first_horizontal_spin);
        type5SecondSpin = v.findViewById(R.id.timeline_type5_second_spin);

        type6 = v.findViewById(R.id.timeline_type6);
        type6FirstVertical = v.findViewById(R.id.timeline_type6_first_vertical_image);
        type6Second = v.findViewById(R.id.timeline_type6_second_image);
        type6FirstSpin = v.findViewById(R.id.timeline_type6_first_vertical_spin);
        type6SecondSpin = v.findViewById(R.id.timeline_type6_second_spin);

        type7 = v.findViewById(R.id.timeline_type7);
        type7Image = v.findViewById(R.id.timeline_type7_first_image);
        type7FirstSpin = v.findViewById(R.id.timeline_type7_first_spin);
        type7PlayVideo = v.findViewById(R.id.timeline_type7_play_video);

        type8 = v.findViewById(R.id.timeline_type8);
        // Group 8's image and spinner ids carry vertical, though the fields are plainly named
        // type8Image and type8FirstSpin.
        type8Image = v.findViewById(R.id.timeline_type8_first_vertical_image);
        type8FirstSpin = v.findViewById(R.id.timeline_type8_first_vertical_spin);
        type8PlayVideo = v.findViewById(R.id.timeline_type8_play_video);

        type9 = v.findViewById(R.id.timeline_type9);
        type9FirstSquareImage = v.findViewById(R.id.timeline_type9_first_square_image);
        type9Second = v.findViewById(R.id.timeline_type9_second_image);
        type9Third = v.findViewById(R.id.timeline_type9_third_image);
        type9Fourth = v.findViewById(R.id.timeline_type9_fourth_image);
        type9TextMore = v.findViewById(R.id.timeline_type9_text_more);
        type9FirstSpin = v.findViewById(R.id.timeline_type9_first_square_spin);
        type9SecondSpin = v.findViewById(R.id.timeline_type9_second_spin);
        type9ThirdSpin = v.findViewById(R.id.timeline_type9_third_spin);
        type9FourthSpin = v.findViewById(R.id.timeline_type9_fourth_spin);

        type10 = v.findViewById(R.id.timeline_type10);
        // Both inner layouts are fetched apart from the outer type10 container, so each can be
        // addressed on its own.
        type10FirstBound = v.findViewById(R.id.timeline_type10_first_bound);
        type10SecondBound = v.findViewById(R.id.timeline_type10_second_bound);
        type10FirstSquareImage = v.findViewById(R.id.timeline_type10_first_square_image);
        type10Second = v.findViewById(R.id.timeline_type10_second_image);
        type10Third = v.findViewById(R.id.timeline_type10_third_image);
        type10FirstSpin = v.findViewById(R.id.timeline_type10_first_square_spin);
        type10SecondSpin = v.findViewById(R.id.timeline_type10_second_spin);
        type10Thirdspin = v.findViewById(R.id.timeline_type10_third_spin);

        type11 = v.findViewById(R.id.timeline_type11);
        type11FirstImage = v.findViewById(R.id.timeline_type11_first_square_image);
        type11SecondImage = v.findViewById(R.id.timeline_type11_second_image);
        type11FirstSpin = v.findViewById(R.id.timeline_type11_first_square_spin);
        type11SecondSpin = v.findViewById(R.id.timeline_type11_second_spin);

        type12 = v.findViewById(R.id.timeline_type12);
        // Last group; after this line every field declared above has been assigned.
        type12FirstImage = v.findViewById(R.id.timeline_type12_first_square_image);
        type12FirstSpin = v.findViewById(R.id.timeline_type12_first_square_spin);

    }
}
